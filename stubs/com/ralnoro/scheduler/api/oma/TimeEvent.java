// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.scheduler.model.TimeEventInfo;

/**
 * A time event of a job or a flow.
 */
public class TimeEvent
{
	private final TimeEventInfo _info;

	public TimeEvent(TimeEventInfo info)
	{
		_info = info;
	}

	public TimeEventInfo getInfo()
	{
		return _info;
	}
}
