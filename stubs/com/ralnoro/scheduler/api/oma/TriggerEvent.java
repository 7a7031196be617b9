// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.scheduler.api.servers.Scheduler;
import com.ralnoro.scheduler.model.DisplayInfo;
import com.ralnoro.scheduler.model.FileEventInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.scheduler.model.TriggerEventInfo;

/**
 * The event that starts a flow, checked with the scheduling server that will evaluate it: the
 * scheduler must be connected, and a file event needs a scheduler with file dependencies enabled.
 */
public class TriggerEvent
{
	private final TriggerEventInfo _info;

	public TriggerEvent(TriggerEventInfo info, Scheduler scheduler, MdObjectStore store, String repId) throws SchedulerException
	{
		if (!scheduler.isConnected())
			throw new SchedulerException("Not connected to the scheduling server");
		if (info.getEvent() instanceof FileEventInfo && !scheduler.isFileDependenciesEnabled())
			throw new SchedulerException("The scheduling server " + scheduler.getName() + " does not evaluate file events");
		_info = info;
	}

	DisplayInfo getEvent()
	{
		return _info.getEvent();
	}
}
