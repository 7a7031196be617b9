/*
 * Refers to a variable by its info id string; CrossTableCriteriaDO and IBTestSplitNodeDataDO each
 * hold one of these.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class VarRefDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _varInfoId;

	public String getVarInfoId()
	{
		return _varInfoId;
	}

	public void setVarInfoId(String varInfoId)
	{
		_varInfoId = varInfoId;
	}
}
