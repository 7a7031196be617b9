package com.ralnoro.analytics.crm.cm.client;

import java.util.Date;
import java.util.List;

/**
 * The concise form of a communication node.
 */
public class CommunicationConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _campaignId;
	private String _campCode;
	private String _campaignName;
	private boolean _hidden;
	private int _nodeType;
	private String _flowId;
	private String _flowName;
	private String _definitionId;
	private String _definitionName;
	private String _channelName;
	private Date _startDate;
	private Date _endDate;
	private List _scoreVarInfoIds;
	private String _memberTable;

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

	public String getCampaignName()
	{
		return _campaignName;
	}

	public void setCampaignName(String campaignName)
	{
		_campaignName = campaignName;
	}

	public boolean isHidden()
	{
		return _hidden;
	}

	public void setHidden(boolean hidden)
	{
		_hidden = hidden;
	}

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

	public String getDefinitionId()
	{
		return _definitionId;
	}

	public void setDefinitionId(String definitionId)
	{
		_definitionId = definitionId;
	}

	public String getDefinitionName()
	{
		return _definitionName;
	}

	public void setDefinitionName(String definitionName)
	{
		_definitionName = definitionName;
	}

	public String getChannelName()
	{
		return _channelName;
	}

	public void setChannelName(String channelName)
	{
		_channelName = channelName;
	}

	public Date getStartDate()
	{
		return _startDate;
	}

	public void setStartDate(Date startDate)
	{
		_startDate = startDate;
	}

	public Date getEndDate()
	{
		return _endDate;
	}

	public void setEndDate(Date endDate)
	{
		_endDate = endDate;
	}

	public List getScoreVarInfoIds()
	{
		return _scoreVarInfoIds;
	}

	public void setScoreVarInfoIds(List scoreVarInfoIds)
	{
		_scoreVarInfoIds = scoreVarInfoIds;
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
