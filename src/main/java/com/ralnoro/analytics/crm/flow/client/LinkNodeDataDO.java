package com.ralnoro.analytics.crm.flow.client;

/**
 * A node that links to a marketing cell of a campaign or of another diagram.
 */
public class LinkNodeDataDO extends MarketingCellNodeDataDO
{
	private static final long serialVersionUID = 1L;

	private String _cellId;
	private boolean _fromCampaign;

	public String getCellId()
	{
		return _cellId;
	}

	public void setCellId(String cellId)
	{
		_cellId = cellId;
	}

	public boolean isFromCampaign()
	{
		return _fromCampaign;
	}

	public void setFromCampaign(boolean fromCampaign)
	{
		_fromCampaign = fromCampaign;
	}
}
