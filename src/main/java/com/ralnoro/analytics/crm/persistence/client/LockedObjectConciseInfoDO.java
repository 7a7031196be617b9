/*
 * The concise view of a lock, held as a BaseDO. It has getters but no setters, so only the
 * fifteen-argument constructor gives its fields values. It holds the fields of LockedObject except
 * the client id and usage count, and its writable flag is read through isWritableLock rather than
 * getWritableLock.
 */
package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.util.Date;

/**
 * A lock as listed to an administrator: the LockedObject without its client id and usage count.
 */
public class LockedObjectConciseInfoDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _id;

	private String _userId;

	private String _userName;

	private String _sessionId;

	private String _name;

	private String _businessContext;

	private String _objectType;

	private String _lockType;

	private int _clientType;

	private String _midTierId;

	private FolderDO _folderDO;

	private Date _dateCreated;

	private String _repositoryName;

	private boolean _writableLock;

	private FolderDO _businessContextRootFolder;

	/**
	 * Leaves every field at its default: null references, clientType 0 and writableLock false.
	 */
	public LockedObjectConciseInfoDO()
	{
	}

	/**
	 * The argument order differs from LockedObject: there are no clientId or usageCount arguments,
	 * and repositoryName comes before writableLock. Copying a LockedObject therefore means passing
	 * its getRepositoryName value in at that position.
	 */
	public LockedObjectConciseInfoDO(String id, String userId, String userName, String sessionId, String name,
			String businessContext, String objectType, String lockType, int clientType, String midTierId, FolderDO folderDO,
			Date dateCreated, String repositoryName, boolean writableLock, FolderDO businessContextRootFolder)
	{
		_id = id;
		_userId = userId;
		_userName = userName;
		_sessionId = sessionId;
		_name = name;
		_businessContext = businessContext;
		_objectType = objectType;
		_lockType = lockType;
		_clientType = clientType;
		_midTierId = midTierId;
		_folderDO = folderDO;
		_dateCreated = dateCreated;
		_repositoryName = repositoryName;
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

	public Date getDateCreated()
	{
		return _dateCreated;
	}

	public String getRepositoryName()
	{
		return _repositoryName;
	}

	/**
	 * The same flag that LockedObject exposes as getWritableLock.
	 */
	public boolean isWritableLock()
	{
		return _writableLock;
	}

	public FolderDO getBusinessContextRootFolder()
	{
		return _businessContextRootFolder;
	}
}
