package com.ralnoro.analytics.crm.flow.client;

/**
 * Data of a marketing cell node: a node whose cells other flows can link to.
 */
public class MarketingCellNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private boolean _cellAvailableForLinking;

	public boolean isCellAvailableForLinking()
	{
		return _cellAvailableForLinking;
	}

	public void setCellAvailableForLinking(boolean cellAvailableForLinking)
	{
		_cellAvailableForLinking = cellAvailableForLinking;
	}
}
