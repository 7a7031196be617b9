/*
 * Node data that adds a list of AudienceDO to the inherited node data; the list is stored as the
 * reference given and is null until set.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;

import java.util.List;

public class ReplyNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private List<AudienceDO> _audienceList;

	public List<AudienceDO> getAudienceList()
	{
		return _audienceList;
	}

	public void setAudienceList(List<AudienceDO> audienceList)
	{
		_audienceList = audienceList;
	}
}
