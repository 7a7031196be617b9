/*
 * Short form of a global variable, adding an int type code to the inherited concise fields; the
 * code stays 0 until set.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

public class IBGlobalVariableConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private int _globalVariableType;

	public int getGlobalVariableType()
	{
		return _globalVariableType;
	}

	public void setGlobalVariableType(int globalVariableType)
	{
		_globalVariableType = globalVariableType;
	}
}
