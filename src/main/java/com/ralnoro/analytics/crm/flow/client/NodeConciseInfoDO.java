/*
 * Carries the short form of one flow node: its int node type, the id and name of the flow holding
 * it, the campaign id and code, a hidden flag and a member table name, on top of the inherited
 * concise fields. Every member is a plain getter or setter, so values are kept exactly as set,
 * with no checks.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

/**
 * The concise form of a flow node: the node and the flow or campaign it belongs to.
 */
public class NodeConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private int _nodeType;
	private String _flowId;
	private String _flowName;
	private String _campaignId;
	private String _campCode;
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean _hidden;
	/**
	 * Only the table name as a string, unlike NodeDataDO, which holds a whole MemberTableDO.
	 */
	private String _memberTable;

	public int getNodeType()
	{
		return _nodeType;
	}

	public void setNodeType(int nodeType)
	{
		_nodeType = nodeType;
	}

	public String getFlowId()
	{
		return _flowId;
	}

	public void setFlowId(String flowId)
	{
		_flowId = flowId;
	}

	public String getFlowName()
	{
		return _flowName;
	}

	public void setFlowName(String flowName)
	{
		_flowName = flowName;
	}

	public String getCampaignId()
	{
		return _campaignId;
	}

	public void setCampaignId(String campaignId)
	{
		_campaignId = campaignId;
	}

	public String getCampCode()
	{
		return _campCode;
	}

	public void setCampCode(String campCode)
	{
		_campCode = campCode;
	}

	public boolean isHidden()
	{
		return _hidden;
	}

	public void setHidden(boolean hidden)
	{
		_hidden = hidden;
	}

	public String getMemberTable()
	{
		return _memberTable;
	}

	public void setMemberTable(String memberTable)
	{
		_memberTable = memberTable;
	}
}
