/*
 * Holds a campaign definition. It adds two properties to DefinitionDO and names both of them in
 * the concise metadata list.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.List;

public class CampaignDefinitionDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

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

	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		// These two names match the properties of CampaignDefinitionConciseInfoDO. The list from
		// the superclass must be modifiable for add to work.
		names.add("selectionCampaign");
		names.add("decisionCampaignType");
		return names;
	}
}
