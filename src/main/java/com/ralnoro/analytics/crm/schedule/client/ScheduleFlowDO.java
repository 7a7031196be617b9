/*
 * Bundles a flow's name, description, folder, job list and trigger event into one data object,
 * with plain getters and setters and no checks between the fields.
 */
package com.ralnoro.analytics.crm.schedule.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.scheduler.model.DisplayInfo;

import java.util.List;

/**
 * A flow of jobs to schedule, with the event that triggers it.
 */
public class ScheduleFlowDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _description;
	private FolderDO _folder;
	/**
	 * The list passed to setJobs is kept itself, not copied, so later changes to that list show
	 * through getJobs.
	 */
	private List<JobDO> _jobs;
	/**
	 * Null until a trigger event is set.
	 */
	private DisplayInfo _triggerEvent;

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

	public FolderDO getFolder()
	{
		return _folder;
	}

	public void setFolder(FolderDO folder)
	{
		_folder = folder;
	}

	public List<JobDO> getJobs()
	{
		return _jobs;
	}

	public void setJobs(List<JobDO> jobs)
	{
		_jobs = jobs;
	}

	public DisplayInfo getTriggerEvent()
	{
		return _triggerEvent;
	}

	public void setTriggerEvent(DisplayInfo triggerEvent)
	{
		_triggerEvent = triggerEvent;
	}
}
