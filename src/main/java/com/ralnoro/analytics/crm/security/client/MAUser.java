package com.ralnoro.analytics.crm.security.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user of a session: name, session id and the names of the application roles held.
 */
public class MAUser implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _name;

	private SID _sessionId;

	private List<String> _roles;

	/**
	 * A null role list is taken as no roles.
	 */
	public MAUser(String name, SID sessionId, List<String> roles)
	{
		_name = name;
		_sessionId = sessionId;
		_roles = null == roles ? new ArrayList<String>() : roles;
	}

	public String getName()
	{
		return _name;
	}

	public SID getSessionId()
	{
		return _sessionId;
	}

	public List<String> getRoles()
	{
		return _roles;
	}
}
