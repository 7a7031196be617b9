// Stand-in for the platform's information service: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The repository definitions read from an information service's initialization data.
 */
public class InformationServiceInitObject
{
	private List<RepositoryDef> _reposDefs;

	public InformationServiceInitObject(List<RepositoryDef> reposDefs)
	{
		_reposDefs = reposDefs;
	}

	public List getReposDefsForProtocol(String protocol) throws RemoteException, ServiceException
	{
		List<RepositoryDef> defs = new ArrayList<RepositoryDef>();
		for (RepositoryDef def : _reposDefs)
		{
			if (protocol.equalsIgnoreCase(def.getProtocol()))
			{
				defs.add(def);
			}
		}
		return defs;
	}

	public RepositoryDef getReposDef(String name) throws RemoteException, ServiceException
	{
		for (RepositoryDef def : _reposDefs)
		{
			if (name.equalsIgnoreCase(def.getName()))
			{
				return def;
			}
		}
		return null;
	}
}
