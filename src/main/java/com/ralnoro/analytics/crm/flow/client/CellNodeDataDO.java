/*
 * Adds a tracking code to the marketing cell node data it extends, as a mutable string that is
 * null until set.
 */
package com.ralnoro.analytics.crm.flow.client;

public class CellNodeDataDO extends MarketingCellNodeDataDO
{
	private static final long serialVersionUID = 1L;

	private String _trackingCode;

	public String getTrackingCode()
	{
		return _trackingCode;
	}

	public void setTrackingCode(String trackingCode)
	{
		_trackingCode = trackingCode;
	}
}
