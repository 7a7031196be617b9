/*
 * Records the status id of one version entry as a single mutable string property, null until set.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class VersionEntryDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _statusId;

	public String getStatusId()
	{
		return _statusId;
	}

	public void setStatusId(String statusId)
	{
		_statusId = statusId;
	}
}
