/*
 * Marks one discrete line item as selected or not; the flag is false until set.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class DiscreteLineItemDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private boolean _selected;

	public boolean isSelected()
	{
		return _selected;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
	}
}
