/*
 * One line item holding an actual percentage.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class SplitNodeLineItemDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Double, so it is null when no percentage is set; no range is checked.
	 */
	private Double _actualPercent;

	public Double getActualPercent()
	{
		return _actualPercent;
	}

	public void setActualPercent(Double actualPercent)
	{
		_actualPercent = actualPercent;
	}
}
