/*
 * Holds a communication definition: its channel, its export data, its response items and the ids
 * of the seed lists and calculated items it references. All properties are stored by reference.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.export.client.ExportDO;

import java.util.ArrayList;
import java.util.List;

public class CommunicationDefinitionDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private String _channelName;
	/**
	 * Null until set.
	 */
	private List<ExportDO> _exportData;
	private List<ResponseListItemDO> _responseList;
	/**
	 * Both reference lists start empty, so they are non-null unless a setter is given null.
	 */
	private List<String> _seedListIdsReferenced = new ArrayList<String>();
	private List<String> _calculatedItemsReferenced = new ArrayList<String>();

	public String getChannelName()
	{
		return _channelName;
	}

	public void setChannelName(String channelName)
	{
		_channelName = channelName;
	}

	public List<ExportDO> getExportData()
	{
		return _exportData;
	}

	public void setExportData(List<ExportDO> exportData)
	{
		_exportData = exportData;
	}

	public List<ResponseListItemDO> getResponseList()
	{
		return _responseList;
	}

	public void setResponseList(List<ResponseListItemDO> responseList)
	{
		_responseList = responseList;
	}

	public List<String> getSeedListIdsReferenced()
	{
		return _seedListIdsReferenced;
	}

	public void setSeedListIdsReferenced(List<String> seedListIdsReferenced)
	{
		_seedListIdsReferenced = seedListIdsReferenced;
	}

	public List<String> getCalculatedItemsReferenced()
	{
		return _calculatedItemsReferenced;
	}

	public void setCalculatedItemsReferenced(List<String> calculatedItemsReferenced)
	{
		_calculatedItemsReferenced = calculatedItemsReferenced;
	}
}
