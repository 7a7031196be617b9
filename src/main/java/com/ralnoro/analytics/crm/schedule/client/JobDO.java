/*
 * Holds a job's settings, set one at a time through setters with no checks. parentJob links to
 * another JobDO, so jobs can form a chain, and dependencyType is kept beside it as a free string.
 * InfoMapMetatableJob extends it with an information map path.
 */
package com.ralnoro.analytics.crm.schedule.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.scheduler.model.DisplayInfo;

/**
 * A job to deploy to a batch server: its command arguments, the event that starts it, and the job it depends on.
 */
public class JobDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _description;
	/**
	 * Command arguments are held as one string; nothing here splits or quotes them.
	 */
	private String _jobArgs;
	private DisplayInfo _event;
	/**
	 * Null until set; it can be any JobDO, including a subclass such as InfoMapMetatableJob.
	 */
	private JobDO _parentJob;
	private String _dependencyType;
	private MAUser _user;

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public String getJobArgs()
	{
		return _jobArgs;
	}

	public void setJobArgs(String jobArgs)
	{
		_jobArgs = jobArgs;
	}

	public DisplayInfo getEvent()
	{
		return _event;
	}

	public void setEvent(DisplayInfo event)
	{
		_event = event;
	}

	public JobDO getParentJob()
	{
		return _parentJob;
	}

	public void setParentJob(JobDO parentJob)
	{
		_parentJob = parentJob;
	}

	public String getDependencyType()
	{
		return _dependencyType;
	}

	public void setDependencyType(String dependencyType)
	{
		_dependencyType = dependencyType;
	}

	public MAUser getUser()
	{
		return _user;
	}

	public void setUser(MAUser user)
	{
		_user = user;
	}
}
