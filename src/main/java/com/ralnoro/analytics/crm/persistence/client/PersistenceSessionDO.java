package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * What the persistence layer needs to know about a user's session: the user, the WebDAV
 * repository, the metadata repository and server, the session context, the data folder and the
 * credentials for the scheduling server.
 */
public class PersistenceSessionDO
{
	private MAUser _maUser;

	private RepositoryInterface _davRepository;

	private String _omrRepositoryName;

	private SessionContextInterface _sessionContext;

	private ServerInterface _serverInterface;

	private String _schedulingServerName;

	private String _schedulingServerUserId;

	private String _schedulingServerPassword;

	private boolean _migrating;

	private String _dataFolderPath;

	private RepositoryInterface _foundationRepository;

	/**
	 * @param maUser the session's user; null for a session made only to reach stored content
	 * @param davRepository the WebDAV repository holding the content of objects
	 * @param omrRepositoryName the name of the metadata repository of the objects
	 * @param sessionContext the session context of the user
	 * @param serverInterface the metadata server
	 * @param schedulingServerUserId user id for the scheduling server
	 * @param schedulingServerPassword password for the scheduling server
	 * @param migrating whether the session migrates data from an older release
	 * @param dataFolderPath path of the root data folder
	 * @param foundationRepository the foundation metadata repository
	 */
	public PersistenceSessionDO(MAUser maUser, RepositoryInterface davRepository, String omrRepositoryName,
			SessionContextInterface sessionContext, ServerInterface serverInterface, String schedulingServerUserId,
			String schedulingServerPassword, boolean migrating, String dataFolderPath, RepositoryInterface foundationRepository)
	{
		_maUser = maUser;
		_davRepository = davRepository;
		_omrRepositoryName = omrRepositoryName;
		_sessionContext = sessionContext;
		_serverInterface = serverInterface;
		_schedulingServerUserId = schedulingServerUserId;
		_schedulingServerPassword = schedulingServerPassword;
		_migrating = migrating;
		_dataFolderPath = dataFolderPath;
		_foundationRepository = foundationRepository;
	}

	public MAUser getMAUser()
	{
		return _maUser;
	}

	/**
	 * @return the user's session id, or null when the session has no user
	 */
	public SID getSessionId()
	{
		return null == _maUser ? null : _maUser.getSessionId();
	}

	public RepositoryInterface getDavRepository()
	{
		return _davRepository;
	}

	public String getOmrRepositoryName()
	{
		return _omrRepositoryName;
	}

	public SessionContextInterface getSessionContext()
	{
		return _sessionContext;
	}

	public ServerInterface getServerInterface()
	{
		return _serverInterface;
	}

	/**
	 * @return the name of the scheduling server flows are scheduled on; null until set
	 */
	public String getSchedulingServerName()
	{
		return _schedulingServerName;
	}

	public void setSchedulingServerName(String schedulingServerName)
	{
		_schedulingServerName = schedulingServerName;
	}

	public String getSchedulingServerUserId()
	{
		return _schedulingServerUserId;
	}

	public String getSchedulingServerPassword()
	{
		return _schedulingServerPassword;
	}

	public boolean isMigrating()
	{
		return _migrating;
	}

	public String getDataFolderPath()
	{
		return _dataFolderPath;
	}

	public RepositoryInterface getFoundationRepository()
	{
		return _foundationRepository;
	}
}
