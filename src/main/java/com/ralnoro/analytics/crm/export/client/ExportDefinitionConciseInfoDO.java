/*
 * Concise form of an export definition carrying its seed list ids in a raw, untyped list that is
 * null until set.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

import java.util.List;

public class ExportDefinitionConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private List _seedListIds;

	public List getSeedListIds()
	{
		return _seedListIds;
	}

	public void setSeedListIds(List seedListIds)
	{
		_seedListIds = seedListIds;
	}
}
