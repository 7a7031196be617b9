// Stand-in for the platform's user services: an in-memory replacement, not the real product.
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContext;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A signed-in user. The key is the id of the user's session; the servers are those the user is
 * connected to, the metadata server first.
 */
public class UserContext implements UserContextInterface
{
	private String _name;
	private String _key;
	private List<UserIdentityInterface> _identities = new ArrayList<UserIdentityInterface>();
	private List<ServerInterface> _servers = new ArrayList<ServerInterface>();
	private Set<String> _roles = new HashSet<String>();
	private SessionContext _sessionContext;

	public UserContext(String name, String key)
	{
		_name = name;
		_key = key;
		_sessionContext = new SessionContext(this);
	}

	public void addIdentity(UserIdentityInterface identity)
	{
		_identities.add(identity);
	}

	public void addServer(ServerInterface server)
	{
		_servers.add(server);
	}

	public void addRole(String role)
	{
		_roles.add(role);
	}

	public List getServers()
	{
		return _servers;
	}

	public List getIdentities()
	{
		return _identities;
	}

	public boolean isInRole(String role)
	{
		return _roles.contains(role);
	}

	public String getName()
	{
		return _name;
	}

	public String getKey()
	{
		return _key;
	}

	public SessionContextInterface getSessionContext()
	{
		return _sessionContext;
	}
}
