/*
 * Holds one checklist item: its label, its item type and the id of the page it belongs to, as
 * plain properties on BaseDO.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class CheckListItemDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _label;
	private String _itemType;
	/**
	 * Null until set; nothing here checks that the page id refers to an existing page.
	 */
	private String _pageId;

	public String getLabel()
	{
		return _label;
	}

	public void setLabel(String label)
	{
		_label = label;
	}

	public String getItemType()
	{
		return _itemType;
	}

	public void setItemType(String itemType)
	{
		_itemType = itemType;
	}

	public String getPageId()
	{
		return _pageId;
	}

	public void setPageId(String pageId)
	{
		_pageId = pageId;
	}
}
