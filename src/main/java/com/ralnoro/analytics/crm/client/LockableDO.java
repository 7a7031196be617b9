package com.ralnoro.analytics.crm.client;

import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;

import java.util.List;

/**
 * A DO that users open, edit and lock: it has an id, a name and a description. The read-only state,
 * the lock holder, the write permission and the repository id describe the DO as a session sees it;
 * they are set when it is loaded and are not stored with it.
 */
public class LockableDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _id;

	private String _name;

	private String _description;

	// How the object came into this system by import; null when it was not imported.
	private ImportDetailsDO _importDetails;

	private boolean _readOnly;

	private String _lockedBy;

	private boolean _noWritePermission;

	private String _repositoryID;

	public LockableDO()
	{
	}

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

	public ImportDetailsDO getImportDetails()
	{
		return _importDetails;
	}

	public void setImportDetails(ImportDetailsDO importDetails)
	{
		_importDetails = importDetails;
	}

	public boolean isReadOnly()
	{
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		_readOnly = readOnly;
	}

	/**
	 * @return the name of the user holding the lock on the object, or null
	 */
	public String getLockedBy()
	{
		return _lockedBy;
	}

	public void setLockedBy(String lockedBy)
	{
		_lockedBy = lockedBy;
	}

	public boolean isNoWritePermission()
	{
		return _noWritePermission;
	}

	public void setNoWritePermission(boolean noWritePermission)
	{
		_noWritePermission = noWritePermission;
	}

	public String getRepositoryID()
	{
		return _repositoryID;
	}

	public void setRepositoryID(String repositoryID)
	{
		_repositoryID = repositoryID;
	}

	@Override
	public List<String> getFieldsToNotPersist()
	{
		List<String> names = super.getFieldsToNotPersist();
		names.add("readOnly");
		names.add("lockedBy");
		names.add("noWritePermission");
		names.add("repositoryID");
		return names;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("id");
		names.add("name");
		names.add("description");
		return names;
	}

	/**
	 * Lockable objects can be saved under another name.
	 */
	@Override
	public boolean isSaveAsSupported()
	{
		return true;
	}
}
