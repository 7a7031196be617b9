/*
 * Holds a report export's folder, last modification date and usage count as plain mutable
 * properties on the lockable base, with no checks on any value.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.util.Date;

public class ReportExportDO extends LockableDO
{
	private static final long serialVersionUID = 1L;

	private FolderDO _folder;
	private Date _dateModified;
	/**
	 * Zero until set; the setter accepts any int, including a negative one.
	 */
	private int _usageCount;

	public FolderDO getFolder()
	{
		return _folder;
	}

	public void setFolder(FolderDO folder)
	{
		_folder = folder;
	}

	public Date getDateModified()
	{
		return _dateModified;
	}

	public void setDateModified(Date dateModified)
	{
		_dateModified = dateModified;
	}

	public int getUsageCount()
	{
		return _usageCount;
	}

	public void setUsageCount(int usageCount)
	{
		_usageCount = usageCount;
	}
}
