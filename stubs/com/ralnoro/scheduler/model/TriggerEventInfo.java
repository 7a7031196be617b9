// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.model;

import java.io.Serializable;

/**
 * The event that triggers a whole flow, for the scheduling server that evaluates it.
 */
public class TriggerEventInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final DisplayInfo _event;
	private final SchedulerServerInfo _server;

	public TriggerEventInfo(FileEventInfo event, SchedulerServerInfo server)
	{
		_event = event;
		_server = server;
	}

	public TriggerEventInfo(TimeEventInfo event, SchedulerServerInfo server)
	{
		_event = event;
		_server = server;
	}

	public DisplayInfo getEvent()
	{
		return _event;
	}

	public SchedulerServerInfo getServer()
	{
		return _server;
	}
}
