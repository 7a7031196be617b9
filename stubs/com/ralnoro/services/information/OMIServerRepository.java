// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FilteredFolder;
import com.ralnoro.services.information.metadata.FilteredFolderInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.information.metadata.WrapperRegistry;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A repository of the metadata server: the table of its objects. Objects are live from
 * createMetadata on; every change is in place at once, so add()/update() have nothing to send.
 */
public class OMIServerRepository implements OMIRepositoryInterface
{
	private final OMIServer _server;
	private final String _name;
	private final String _reposId;
	private final Map<String, MdObject> _objects = new LinkedHashMap<String, MdObject>();
	private int _lastId;
	private UserContextInterface _userContext;

	/** Use OMIServer.addRepository. reposId has the form "A0000001.A5000001"; object ids start with its part after the dot. */
	OMIServerRepository(OMIServer server, String name, String reposId)
	{
		_server = server;
		_name = name;
		_reposId = reposId;
	}

	public String getName()
	{
		return _name;
	}

	public OMIServer getOMIServer()
	{
		return _server;
	}

	/** The object with this id, or null. */
	public MdObject getObject(String id)
	{
		return _objects.get(id);
	}

	/** Called by MdObject.delete. */
	public void remove(MdObject o)
	{
		_objects.remove(o.getId());
	}

	/** Raw objects of the type meeting the XMLSelect element in select, without security. */
	public List<Root> find(String type, String select)
	{
		XMLSelect condition = XMLSelect.parse(select);
		List<Root> result = new ArrayList<Root>();
		for (MdObject o : _objects.values())
			if (o.isA(type) && condition.matches(o))
				result.add(o.getRoot());
		return result;
	}

	/** The objects the filter selects, without security; none when the filter is limited to another repository. */
	public List<MdObject> select(FilterInterface filter)
	{
		List<MdObject> result = new ArrayList<MdObject>();
		String scope = filter instanceof Filter ? ((Filter) filter).getOMRRepository() : null;
		if (scope != null && !scope.equals(_reposId))
			return result;
		for (Root root : find(filter.getOMRType(), filter.getXMLSelectString()))
			result.add(MdObject.of(root));
		return result;
	}

	/** Wrappers of the objects the current user may read. */
	public List<MetadataInterface> wrapReadable(List<MdObject> objects) throws RemoteException, ServiceException
	{
		List<MetadataInterface> result = new ArrayList<MetadataInterface>();
		for (MdObject o : objects)
			if (_server.isAuthorized(null, o.getResource(), "ReadMetadata"))
				result.add(WrapperRegistry.wrap(o.getRoot()));
		return result;
	}

	@Override
	public Root createMetadata(String name, String type)
	{
		return create(null, name, type).getRoot();
	}

	private MdObject create(String id, String name, String type)
	{
		if (id == null)
			id = _reposId.substring(_reposId.indexOf('.') + 1) + "." + String.format("B%07X", ++_lastId);
		MdObject o = new MdObject(id, type, name, this);
		_objects.put(id, o);
		return o;
	}

	@Override
	public MetadataInterface newMetadata(String id, String name, String type) throws RemoteException
	{
		return WrapperRegistry.wrap(create(id, name, type).getRoot());
	}

	@Override
	public Date getModifiedDate(MetadataInterface mi) throws RemoteException
	{
		return MdObject.of(mi.getRepositoryEntity()).getUpdated();
	}

	@Override
	public int getCountNoSecurity(FilterInterface filter, String options)
	{
		return select(filter).size();
	}

	@Override
	public String getDefaultRepositoryId()
	{
		return _reposId;
	}

	@Override
	public List search(FilterInterface filter) throws RemoteException, ServiceException
	{
		return wrapReadable(select(filter));
	}

	@Override
	public Object factoryProcess(Object omrObject) throws RemoteException
	{
		return WrapperRegistry.wrap((Root) omrObject);
	}

	@Override
	public ServerInterface getServer()
	{
		return _server;
	}

	@Override
	public FilteredFolderInterface searchTreeFromBase(FolderInterface base, FilterInterface filter) throws RemoteException
	{
		return new FilteredFolder(base.getRepositoryEntity(), filter, -1);
	}

	/** scope 0: the base folder only; n: n levels of subfolders below it. */
	@Override
	public FilteredFolderInterface searchTreeFromBaseWithScope(FolderInterface base, FilterInterface filter, int scope) throws RemoteException
	{
		return new FilteredFolder(base.getRepositoryEntity(), filter, scope);
	}

	/** Fetches by repository key "<id>/<type>"; null when there is no such object. */
	@Override
	public Object fetch(String key, boolean b) throws RemoteException
	{
		MdObject o = _objects.get(key.substring(0, key.indexOf('/')));
		return o == null || !key.equals(o.getReposKey()) ? null : WrapperRegistry.wrap(o.getRoot());
	}

	@Override
	public UserContextInterface getUserContext()
	{
		return _userContext != null ? _userContext : _server.getUserContext();
	}

	@Override
	public void setUserContext(UserContextInterface user)
	{
		_userContext = user;
	}

	@Override
	public void close()
	{
	}

	@Override
	public String getHost() throws ServiceException
	{
		throw new ServiceException("Not a content repository: " + _name);
	}

	@Override
	public int getPort() throws ServiceException
	{
		throw new ServiceException("Not a content repository: " + _name);
	}

	@Override
	public String getBase() throws ServiceException
	{
		throw new ServiceException("Not a content repository: " + _name);
	}

	@Override
	public void connect(String user, String password, RepositoryDef def) throws ServiceException
	{
		throw new ServiceException("Not a content repository: " + _name);
	}

	/** The Person of the current user: the one named as the user context. */
	@Override
	public PersonInterface getUser() throws RemoteException, ServiceException
	{
		MdObject person = _server.getPerson(getUserContext());
		return person == null ? null : (PersonInterface) WrapperRegistry.wrap(person.getRoot());
	}
}
