/*
 * A global variable definition with an int type code, which reads 0 until set.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

public class IBGlobalVariableDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private int _type;

	public int getType()
	{
		return _type;
	}

	public void setType(int type)
	{
		_type = type;
	}
}
