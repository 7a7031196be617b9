/*
 * Carries one flag on top of CIConciseInfoDO: whether the group definition is an optimization
 * group.
 */
package com.ralnoro.analytics.crm.cm.client;

public class CampaignGroupDefinitionConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private boolean _optimizationGroup;

	public boolean isOptimizationGroup()
	{
		return _optimizationGroup;
	}

	public void setOptimizationGroup(boolean optimizationGroup)
	{
		_optimizationGroup = optimizationGroup;
	}
}
