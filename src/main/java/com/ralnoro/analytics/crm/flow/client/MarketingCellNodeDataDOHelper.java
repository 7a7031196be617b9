package com.ralnoro.analytics.crm.flow.client;

/**
 * Tells which node types are marketing cells.
 */
public class MarketingCellNodeDataDOHelper
{
	/**
	 * The cell nodes (types 10, 11 and 18, saved with the public type CICellNode) are the marketing cells.
	 */
	public static boolean isMarketingCell(int nodeType)
	{
		return nodeType == 10 || nodeType == 11 || nodeType == 18;
	}
}
