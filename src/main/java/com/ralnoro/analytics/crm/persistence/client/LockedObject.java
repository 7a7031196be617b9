/*
 * Carries one lock. The sixteen-argument constructor sets every field except the repository name,
 * and afterwards only setFolderDO and setRepositoryName change anything. It is Serializable rather
 * than a BaseDO. LockedObjectConciseInfoDO holds the same fields without the client id and usage
 * count, so a copy into it has to pass each remaining value in through its constructor.
 */
package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.io.Serializable;
import java.util.Date;

/**
 * A lock on a stored object: who holds it (user, session, client), what is locked (id, name, type,
 * folder, business context, repository) and how (lock type, usage count, whether the holder may
 * write).
 */
public class LockedObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _id;

	private String _userId;

	private String _userName;

	private String _sessionId;

	private String _clientId;

	private String _name;

	private String _businessContext;

	private String _objectType;

	private String _lockType;

	private int _usageCount;

	private int _clientType;

	private String _midTierId;

	private FolderDO _folderDO;

	/**
	 * Kept by reference from the constructor and returned as is by getDateCreated, so changing the
	 * Date object outside also changes this lock's creation time.
	 */
	private Date _dateCreated;

	private boolean _writableLock;

	private FolderDO _businessContextRootFolder;

	/**
	 * Not a constructor argument, so it stays null until setRepositoryName is called.
	 */
	private String _repositoryName;

	/**
	 * Stores each argument as given, with no null or range checks; repositoryName is left for its
	 * setter.
	 */
	public LockedObject(String id, String userId, String userName, String sessionId, String clientId, String name,
			String businessContext, String objectType, String lockType, int usageCount, int clientType, String midTierId,
			FolderDO folderDO, Date dateCreated, boolean writableLock, FolderDO businessContextRootFolder)
	{
		_id = id;
		_userId = userId;
		_userName = userName;
		_sessionId = sessionId;
		_clientId = clientId;
		_name = name;
		_businessContext = businessContext;
		_objectType = objectType;
		_lockType = lockType;
		_usageCount = usageCount;
		_clientType = clientType;
		_midTierId = midTierId;
		_folderDO = folderDO;
		_dateCreated = dateCreated;
		_writableLock = writableLock;
		_businessContextRootFolder = businessContextRootFolder;
	}

	public String getId()
	{
		return _id;
	}

	public String getUserId()
	{
		return _userId;
	}

	public String getUserName()
	{
		return _userName;
	}

	public String getSessionId()
	{
		return _sessionId;
	}

	public String getClientId()
	{
		return _clientId;
	}

	public String getName()
	{
		return _name;
	}

	public String getBusinessContext()
	{
		return _businessContext;
	}

	public String getObjectType()
	{
		return _objectType;
	}

	public String getLockType()
	{
		return _lockType;
	}

	public int getUsageCount()
	{
		return _usageCount;
	}

	public int getClientType()
	{
		return _clientType;
	}

	public String getMidTierId()
	{
		return _midTierId;
	}

	public FolderDO getFolderDO()
	{
		return _folderDO;
	}

	/**
	 * One of only two setters; it lets the folder be replaced after the rest of the lock is fixed.
	 */
	public void setFolderDO(FolderDO folderDO)
	{
		_folderDO = folderDO;
	}

	public Date getDateCreated()
	{
		return _dateCreated;
	}

	/**
	 * @return whether the holder may write the locked object
	 */
	public boolean getWritableLock()
	{
		return _writableLock;
	}

	public FolderDO getBusinessContextRootFolder()
	{
		return _businessContextRootFolder;
	}

	public String getRepositoryName()
	{
		return _repositoryName;
	}

	public void setRepositoryName(String repositoryName)
	{
		_repositoryName = repositoryName;
	}
}
