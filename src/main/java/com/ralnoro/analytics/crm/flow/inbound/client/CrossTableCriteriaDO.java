/*
 * Criteria holding one VarRefDO, which names a variable by its info id; the reference is stored as
 * given and is null until set.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.flow.client.VarRefDO;

public class CrossTableCriteriaDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private VarRefDO _varRefDO;

	public VarRefDO getVarRefDO()
	{
		return _varRefDO;
	}

	public void setVarRefDO(VarRefDO varRefDO)
	{
		_varRefDO = varRefDO;
	}
}
