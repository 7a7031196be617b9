/*
 * Node data that adds a VarRefDO for the seed variable to the inherited node data; it is null
 * until set.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.flow.client.VarRefDO;

public class IBTestSplitNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private VarRefDO _seedVarRefDO;

	public VarRefDO getSeedVarRefDO()
	{
		return _seedVarRefDO;
	}

	public void setSeedVarRefDO(VarRefDO seedVarRefDO)
	{
		_seedVarRefDO = seedVarRefDO;
	}
}
