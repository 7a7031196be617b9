package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.Date;
import java.util.List;

/**
 * A folder, by its name and the path of its parent folder. Paths are separated by backslashes, or
 * by slashes when the parent path uses them.
 */
public class FolderDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _parentFolder;
	private Date _dateModified;
	private String _owner;

	public FolderDO()
	{
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getParentFolder()
	{
		return _parentFolder;
	}

	public void setParentFolder(String parentFolder)
	{
		_parentFolder = parentFolder;
	}

	public Date getDateModified()
	{
		return _dateModified;
	}

	public void setDateModified(Date dateModified)
	{
		_dateModified = dateModified;
	}

	public String getOwner()
	{
		return _owner;
	}

	public void setOwner(String owner)
	{
		_owner = owner;
	}

	/**
	 * @param name the name, or the full path, of the folder
	 */
	public FolderDO(String name)
	{
		_name = name;
	}

	public FolderDO(String name, String parentFolder)
	{
		_name = name;
		_parentFolder = parentFolder;
	}

	/**
	 * @return the path of the folder: the name alone when there is no parent path
	 */
	public String getFullPathName()
	{
		return makePath(_parentFolder, _name);
	}

	/**
	 * @return the path of the named folder in the parent folder (which may end with its separator); the name
	 *         alone when the parent is null
	 */
	public static String makePath(String parentFolder, String name)
	{
		if (null == parentFolder)
		{
			return name;
		}
		if (parentFolder.endsWith("/") || parentFolder.endsWith("\\"))
		{
			return parentFolder + name;
		}
		return parentFolder + (parentFolder.indexOf('/') >= 0 ? "/" : "\\") + name;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("name");
		names.add("parentFolder");
		return names;
	}
}
