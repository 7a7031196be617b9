/*
 * Node data that adds a list of staging audiences to the fields and member-table handling it
 * inherits from NodeDataDO; the list is kept as the reference given and is null until set.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;

import java.util.List;

public class AddStagedTreatmentsNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private List<AudienceDO> _stagingAudienceList;

	public List<AudienceDO> getStagingAudienceList()
	{
		return _stagingAudienceList;
	}

	public void setStagingAudienceList(List<AudienceDO> stagingAudienceList)
	{
		_stagingAudienceList = stagingAudienceList;
	}
}
