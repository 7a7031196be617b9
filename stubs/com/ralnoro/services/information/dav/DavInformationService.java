// Stand-in for the platform's information service: an in-memory replacement, not the real product.
package com.ralnoro.services.information.dav;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The information service of this process. It knows one repository definition, the content
 * server's (protocol "dav"), and connects users to that server.
 */
public class DavInformationService implements InformationServiceInterface
{
	private DavServer _server;
	private RepositoryDef _reposDef;
	private Map<Integer, Object> _options = new HashMap<Integer, Object>();

	public DavInformationService(DavServer server, RepositoryDef reposDef)
	{
		_server = server;
		_reposDef = reposDef;
	}

	/** A copy of the definition, as a remote service hands it out: changing it changes nothing here. */
	public List getReposDefs()
	{
		return Collections.singletonList(new RepositoryDef(_reposDef.getHost(), _reposDef.getPort(), _reposDef.getDomain(),
				_reposDef.getBase(), _reposDef.getProtocol(), _reposDef.getName()));
	}

	/** Opens a connection of the user to the content server. */
	public RepositoryInterface connect(UserContextInterface user, RepositoryDef def) throws RemoteException, ServiceException
	{
		if (!"dav".equalsIgnoreCase(def.getProtocol()))
		{
			throw new ServiceException("No repository serves the protocol " + def.getProtocol() + ".");
		}
		DavRepository repository = new DavRepository(_server);
		repository.connect(null, null, def);
		repository.setUserContext(user);
		return repository;
	}

	/** Option 1 is the refresh interval of content items, 2 that of folders (milliseconds); null when never set. */
	public Object getOption(int option)
	{
		return _options.get(option);
	}

	public void setOption(int option, Object value)
	{
		_options.put(option, value);
	}

	/** Searches the content server (the only protocol served, "dav") through a connection of the user. */
	public List searchProtocols(UserContextInterface user, List protocols, FilterInterface filter) throws RemoteException, ServiceException
	{
		if (!protocols.contains("dav"))
		{
			return new ArrayList();
		}
		return connect(user, _reposDef).search(filter);
	}
}
