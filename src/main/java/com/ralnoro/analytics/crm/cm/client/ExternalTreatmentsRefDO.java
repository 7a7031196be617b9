package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.Map;

/**
 * The available columns are the keys of the map.
 */
public class ExternalTreatmentsRefDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private Map _availableColumns;

	public Map getAvailableColumns()
	{
		return _availableColumns;
	}

	public void setAvailableColumns(Map availableColumns)
	{
		_availableColumns = availableColumns;
	}
}
