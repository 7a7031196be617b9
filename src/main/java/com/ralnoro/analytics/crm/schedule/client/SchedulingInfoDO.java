/*
 * Records a flow id together with two flags, exists and submitted, as a data object.
 */
package com.ralnoro.analytics.crm.schedule.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * The scheduling state of a deployed flow.
 */
public class SchedulingInfoDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _flowId;
	/**
	 * Both flags start false and are set independently; nothing keeps submitted false while exists
	 * is false.
	 */
	private boolean _exists;
	private boolean _submitted;

	public String getFlowId()
	{
		return _flowId;
	}

	public void setFlowId(String flowId)
	{
		_flowId = flowId;
	}

	public boolean isExists()
	{
		return _exists;
	}

	public void setExists(boolean exists)
	{
		_exists = exists;
	}

	public boolean isSubmitted()
	{
		return _submitted;
	}

	public void setSubmitted(boolean submitted)
	{
		_submitted = submitted;
	}
}
