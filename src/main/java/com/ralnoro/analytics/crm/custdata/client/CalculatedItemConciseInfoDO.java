/*
 * Concise form of a calculated item carrying its type as an int, zero until set; the property name
 * matches the calculatedItemType name that CalculatedItemDO adds to its concise fields.
 */
package com.ralnoro.analytics.crm.custdata.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

public class CalculatedItemConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private int _calculatedItemType;

	public int getCalculatedItemType()
	{
		return _calculatedItemType;
	}

	public void setCalculatedItemType(int calculatedItemType)
	{
		_calculatedItemType = calculatedItemType;
	}
}
