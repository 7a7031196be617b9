/*
 * Node data for a start node: the event it starts from, that event's physical name and a list of
 * input variables.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.flow.client.NodeDataDO;

import java.util.List;

public class StartNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private EventDataDO _event;
	/**
	 * Kept apart from the EventDataDO, so nothing here keeps the two in step when the event
	 * changes.
	 */
	private String _eventPhysicalName;
	private List<IBVariableDO> _inputVariables;

	public EventDataDO getEvent()
	{
		return _event;
	}

	public void setEvent(EventDataDO event)
	{
		_event = event;
	}

	public String getEventPhysicalName()
	{
		return _eventPhysicalName;
	}

	public void setEventPhysicalName(String eventPhysicalName)
	{
		_eventPhysicalName = eventPhysicalName;
	}

	public List<IBVariableDO> getInputVariables()
	{
		return _inputVariables;
	}

	public void setInputVariables(List<IBVariableDO> inputVariables)
	{
		_inputVariables = inputVariables;
	}
}
