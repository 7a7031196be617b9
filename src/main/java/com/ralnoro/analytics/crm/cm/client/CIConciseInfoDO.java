/*
 * Holds the concise form of a stored object: id, name, description, modification date, folder and
 * business context. Two setters, setFolder and setFolderDO, write the same folder field.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.util.Date;

/**
 * The concise form of a stored object, read from its concise metadata.
 */
public class CIConciseInfoDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _id;
	private String _name;
	private String _description;
	private Date _dateModified;
	private FolderDO _folderDO;
	/**
	 * The id of the business context the object belongs to; it is null until set.
	 */
	private String _businessContextId;

	public String getId()
	{
		return _id;
	}

	public void setId(String id)
	{
		_id = id;
	}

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

	public Date getDateModified()
	{
		return _dateModified;
	}

	public void setDateModified(Date dateModified)
	{
		_dateModified = dateModified;
	}

	public FolderDO getFolderDO()
	{
		return _folderDO;
	}

	public void setFolderDO(FolderDO folderDO)
	{
		_folderDO = folderDO;
	}

	public String getBusinessContextId()
	{
		return _businessContextId;
	}

	public void setBusinessContextId(String businessContextId)
	{
		_businessContextId = businessContextId;
	}

	/**
	 * Concise metadata stores the folder of definitions under "_folder".
	 */
	public void setFolder(FolderDO folder)
	{
		// This writes the same field as setFolderDO, so whichever of the two runs last decides the
		// folder.
		_folderDO = folder;
	}
}
