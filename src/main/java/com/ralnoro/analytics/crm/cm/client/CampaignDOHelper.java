package com.ralnoro.analytics.crm.cm.client;

/**
 * Campaign utilities.
 */
public class CampaignDOHelper
{
	private CampaignDOHelper()
	{
	}

	/**
	 * @return the kind of campaign that decides its public type: "selectionCampaign",
	 *         "decisionCampaign" or "decisionTreatmentCampaign" (for a "treatmentCampaign")
	 */
	public static String getCampaignType(CampaignDO campaignDO)
	{
		String type = campaignDO.getCampaignType();
		if ("treatmentCampaign".equals(type))
		{
			return "decisionTreatmentCampaign";
		}
		return type;
	}
}
