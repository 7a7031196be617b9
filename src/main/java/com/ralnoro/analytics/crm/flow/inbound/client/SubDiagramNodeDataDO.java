package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.flow.client.NodeDataDO;

/**
 * A node that runs another campaign (campaign id) or diagram (subdiagram id).
 */
public class SubDiagramNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private String _campaignId;
	private String _subdiagramId;

	public String getCampaignId()
	{
		return _campaignId;
	}

	public void setCampaignId(String campaignId)
	{
		_campaignId = campaignId;
	}

	public String getSubdiagramId()
	{
		return _subdiagramId;
	}

	public void setSubdiagramId(String subdiagramId)
	{
		_subdiagramId = subdiagramId;
	}
}
