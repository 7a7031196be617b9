// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.scheduler.api.servers.SchedulingServer;
import com.ralnoro.scheduler.model.FileEventInfo;
import com.ralnoro.scheduler.model.SchedulerException;

/**
 * A file event of a job in a flow, for a scheduler of the given class.
 */
public class FileEvent
{
	private final FileEventInfo _info;

	public FileEvent(String classId, String fileName, String eventType, String operator, String value) throws SchedulerException
	{
		if (!SchedulingServer.CLASS_ID.equals(classId))
			throw new SchedulerException("File events are not known to scheduler class " + classId);
		_info = new FileEventInfo(fileName, eventType, operator, value);
	}

	FileEventInfo getInfo()
	{
		return _info;
	}
}
