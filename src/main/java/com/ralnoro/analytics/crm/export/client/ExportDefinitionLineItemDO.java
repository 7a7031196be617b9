/*
 * Holds the name of one export definition line item as a single mutable string, null until set.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ExportDefinitionLineItemDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _name;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}
}
