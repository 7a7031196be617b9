/*
 * Carries a flow's type, event name and the user holding its lock as mutable strings, all null
 * until set.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

/**
 * The concise form of a flow diagram.
 */
public class FlowConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Mirrors the flowType name that FlowDO adds to its concise fields, so the type is carried
	 * into this concise form.
	 */
	private String _flowType;
	private String _eventName;
	private String _lockedBy;

	public String getFlowType()
	{
		return _flowType;
	}

	public void setFlowType(String flowType)
	{
		_flowType = flowType;
	}

	public String getEventName()
	{
		return _eventName;
	}

	public void setEventName(String eventName)
	{
		_eventName = eventName;
	}

	public String getLockedBy()
	{
		return _lockedBy;
	}

	public void setLockedBy(String lockedBy)
	{
		_lockedBy = lockedBy;
	}
}
