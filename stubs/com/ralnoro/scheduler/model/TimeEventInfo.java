// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.model;

import java.util.Date;

/**
 * A time event: the first run and the recurrence (e.g. "daily"; null for a single run).
 */
public class TimeEventInfo extends DisplayInfo
{
	private static final long serialVersionUID = 1L;

	private final Date _start;
	private final String _recurrence;

	public TimeEventInfo(Date start, String recurrence)
	{
		_start = start;
		_recurrence = recurrence;
	}

	public Date getStart()
	{
		return _start;
	}

	public String getRecurrence()
	{
		return _recurrence;
	}

	public String toString()
	{
		return "time " + _start + (_recurrence == null ? "" : ", " + _recurrence);
	}
}
