package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;

/**
 * Bundles one node with its data and the flow and campaign it belongs to, for saving the node.
 */
public class NodeInfoBundleDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private NodeDO _nodeDO;
	private NodeDataDO _nodeDataDO;
	private FlowDO _flowDO;
	private CampaignDO _campaignDO;

	public NodeInfoBundleDO(NodeDO nodeDO, NodeDataDO nodeDataDO, FlowDO flowDO, CampaignDO campaignDO)
	{
		_nodeDO = nodeDO;
		_nodeDataDO = nodeDataDO;
		_flowDO = flowDO;
		_campaignDO = campaignDO;
	}

	public NodeDO getNodeDO()
	{
		return _nodeDO;
	}

	public NodeDataDO getNodeDataDO()
	{
		return _nodeDataDO;
	}

	public FlowDO getFlowDO()
	{
		return _flowDO;
	}

	public CampaignDO getCampaignDO()
	{
		return _campaignDO;
	}
}
