/*
 * Node data that adds a discrete-variable flag and a list of DiscreteLineItemDO to the fields of
 * NodeDataDO.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.util.List;

public class SelectNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private boolean _discreteVariable;
	/**
	 * Being transient, this flag is left out of default Java serialization, so a copy rebuilt that
	 * way reads false, whatever was set before.
	 */
	private transient boolean _needToSaveLineItems;
	private List<DiscreteLineItemDO> _lineItems;

	public boolean isDiscreteVariable()
	{
		return _discreteVariable;
	}

	public void setDiscreteVariable(boolean discreteVariable)
	{
		_discreteVariable = discreteVariable;
	}

	public boolean getNeedToSaveLineItems()
	{
		return _needToSaveLineItems;
	}

	public void setNeedToSaveLineItems(boolean needToSaveLineItems)
	{
		_needToSaveLineItems = needToSaveLineItems;
	}

	public List<DiscreteLineItemDO> getLineItems()
	{
		return _lineItems;
	}

	public void setLineItems(List<DiscreteLineItemDO> lineItems)
	{
		_lineItems = lineItems;
	}
}
