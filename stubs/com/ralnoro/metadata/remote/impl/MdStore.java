// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.MdConnection;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.OMIServerRepository;

import java.util.List;

/**
 * The object store of a metadata server, with its factory, utilities and connection: all in one,
 * as everything lives in this process. dispose() has nothing to release.
 */
public class MdStore implements MdObjectStore, MdFactory, MdOMIUtil, MdConnection
{
	private final OMIServer _server;

	public MdStore(OMIServer server)
	{
		_server = server;
	}

	public OMIServer getServer()
	{
		return _server;
	}

	/** The repository with this id (as returned by getDefaultRepositoryId), or null. */
	public OMIServerRepository getRepository(String reposId)
	{
		return _server.getRepositoryById(reposId);
	}

	@Override
	public MdFactory getFactory()
	{
		return this;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public MdOMIUtil getOMIUtil()
	{
		return this;
	}

	@Override
	public MdObjectStore createObjectStore()
	{
		return this;
	}

	@Override
	public MdConnection getConnection()
	{
		return this;
	}

	@Override
	public IOMI getCMRHandle()
	{
		return _server.getCMRHandle();
	}

	/** Raw objects of the type in the repository, selected by the XMLSelect element in options (templates are ignored). */
	@Override
	public List getMetadataObjectsSubset(MdObjectStore store, String reposId, String type, int flags, String options, boolean b)
	{
		return getRepository(reposId).find(type, options);
	}
}
