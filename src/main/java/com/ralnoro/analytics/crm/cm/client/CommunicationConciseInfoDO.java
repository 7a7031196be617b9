/*
 * Carries a communication node's summary on top of NodeConciseInfoDO: its campaign, its definition
 * by id and name, its channel, its date range and its score variable ids.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.flow.client.NodeConciseInfoDO;

import java.util.Date;
import java.util.List;

/**
 * The concise form of a communication node.
 */
public class CommunicationConciseInfoDO extends NodeConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _campaignName;
	private String _definitionId;
	private String _definitionName;
	private String _channelName;
	/**
	 * Start and end dates are stored as given. Nothing checks that the start comes before the end
	 * or that either is set, and the Date objects are shared, not copied.
	 */
	private Date _startDate;
	private Date _endDate;
	/**
	 * Raw list, null until set.
	 */
	private List _scoreVarInfoIds;

	public String getCampaignName()
	{
		return _campaignName;
	}

	public void setCampaignName(String campaignName)
	{
		_campaignName = campaignName;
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
}
