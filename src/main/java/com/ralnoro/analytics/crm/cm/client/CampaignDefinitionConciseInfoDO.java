/*
 * Carries the summary of a campaign definition on top of CIConciseInfoDO: whether it is a
 * selection campaign and its decision campaign type.
 */
package com.ralnoro.analytics.crm.cm.client;

public class CampaignDefinitionConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false when never set.
	 */
	private boolean _selectionCampaign;
	private String _decisionCampaignType;

	public boolean isSelectionCampaign()
	{
		return _selectionCampaign;
	}

	public void setSelectionCampaign(boolean selectionCampaign)
	{
		_selectionCampaign = selectionCampaign;
	}

	public String getDecisionCampaignType()
	{
		return _decisionCampaignType;
	}

	public void setDecisionCampaignType(String decisionCampaignType)
	{
		_decisionCampaignType = decisionCampaignType;
	}
}
