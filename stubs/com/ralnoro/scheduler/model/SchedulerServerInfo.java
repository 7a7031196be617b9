// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.model;

import java.io.Serializable;

/**
 * Identifies a scheduling server by its class id or by its name.
 */
public class SchedulerServerInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _classId;
	private final String _name;

	public SchedulerServerInfo(String classId)
	{
		_classId = classId;
		_name = null;
	}

	public SchedulerServerInfo(String name, String classId)
	{
		_classId = classId;
		_name = name;
	}

	public String getClassId()
	{
		return _classId;
	}

	public String getName()
	{
		return _name;
	}
}
