/*
 * Holds only the id of a treatment campaign set, as a string.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ArbitrationGroupDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _treatmentCampaignSetID;

	public String getTreatmentCampaignSetID()
	{
		return _treatmentCampaignSetID;
	}

	public void setTreatmentCampaignSetID(String treatmentCampaignSetID)
	{
		_treatmentCampaignSetID = treatmentCampaignSetID;
	}
}
