/*
 * Carries a campaign group's summary: its optimize status and optimization method, the same two
 * values that CampaignGroupDO holds, on top of CIConciseInfoDO.
 */
package com.ralnoro.analytics.crm.cm.client;

public class CampaignGroupConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _optimizeStatus;
	private String _optimizationMethod;

	public String getOptimizeStatus()
	{
		return _optimizeStatus;
	}

	public void setOptimizeStatus(String optimizeStatus)
	{
		_optimizeStatus = optimizeStatus;
	}

	public String getOptimizationMethod()
	{
		return _optimizationMethod;
	}

	public void setOptimizationMethod(String optimizationMethod)
	{
		_optimizationMethod = optimizationMethod;
	}
}
