// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.SecurityAdmin;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.metadata.remote.impl.MdStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.RootFolder;
import com.ralnoro.services.information.metadata.RootFolderInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.information.metadata.WrapperRegistry;
import com.ralnoro.services.security.ApplicationAuthorization;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata server, in this process: its repositories (the first one added is the foundation
 * repository), the user it serves and its authorization store.
 */
public class OMIServer implements MetadataServerInterface
{
	private final String _name;
	private final List<OMIServerRepository> _repositories = new ArrayList<OMIServerRepository>();
	private final AuthorizationStore _authorizations = new AuthorizationStore(this);
	private final MdStore _store = new MdStore(this);
	private UserContextInterface _userContext;
	private final IOMI _cmrHandle = new SecurityAdmin(this);

	public OMIServer(String name)
	{
		_name = name;
	}

	/** Adds a repository; reposId has the form "A0000001.A5000001". */
	public OMIServerRepository addRepository(String name, String reposId)
	{
		OMIServerRepository repository = new OMIServerRepository(this, name, reposId);
		_repositories.add(repository);
		return repository;
	}

	/** The repository with this id ("A0000001.A5000001", or its part after the dot), or null. */
	public OMIServerRepository getRepositoryById(String reposId)
	{
		for (OMIServerRepository repository : _repositories)
		{
			String id = repository.getDefaultRepositoryId();
			if (id.equals(reposId) || id.substring(id.indexOf('.') + 1).equals(reposId))
				return repository;
		}
		return null;
	}

	/** The object with this id in any repository, or null. */
	public MdObject getObject(String id)
	{
		for (OMIServerRepository repository : _repositories)
			if (repository.getObject(id) != null)
				return repository.getObject(id);
		return null;
	}

	/** The first object of the type with this name in any repository, or null. */
	public MdObject findByName(String type, String name)
	{
		for (OMIServerRepository repository : _repositories)
			for (Root root : repository.find(type, null))
				if (name.equals(MdObject.of(root).getName()))
					return MdObject.of(root);
		return null;
	}

	/** The Person named as the user context, or null. */
	MdObject getPerson(UserContextInterface user) throws RemoteException, ServiceException
	{
		return user == null ? null : findByName("Person", user.getName());
	}

	public AuthorizationStore getAuthorizationStore()
	{
		return _authorizations;
	}

	public void setUserContext(UserContextInterface user)
	{
		_userContext = user;
	}

	@Override
	public UserContextInterface getUserContext()
	{
		return _userContext;
	}

	/** The security-admin handle returned by getMdFactory().getConnection().getCMRHandle(). */
	public IOMI getCMRHandle()
	{
		return _cmrHandle;
	}

	public MdFactory getMdFactory()
	{
		return _store;
	}

	public MdObjectStore getObjectStore()
	{
		return _store;
	}

	@Override
	public List search(FilterInterface filter) throws RemoteException, ServiceException
	{
		List result = new ArrayList();
		for (OMIServerRepository repository : _repositories)
			result.addAll(repository.search(filter));
		return result;
	}

	@Override
	public int getCountNoSecurity(FilterInterface filter, String options)
	{
		int count = 0;
		for (OMIServerRepository repository : _repositories)
			count += repository.getCountNoSecurity(filter, options);
		return count;
	}

	@Override
	public Object factoryProcess(Object omrObject) throws RemoteException
	{
		return WrapperRegistry.wrap((Root) omrObject);
	}

	@Override
	public String getName()
	{
		return _name;
	}

	/** The folder, or the object in a folder, at "SBIP://<server>/<path>" in the foundation repository; null if there is none. */
	@Override
	public MetadataInterface getObjectByPath(PathUrl path) throws RemoteException, ServiceException
	{
		return getRootFolder().getByPath(path.getFullPath());
	}

	@Override
	public void refreshAllData()
	{
	}

	@Override
	public RootFolder getRootFolder()
	{
		return new RootFolder(getFoundationRepository());
	}

	@Override
	public OMIServerRepository getFoundationRepository()
	{
		return _repositories.get(0);
	}

	@Override
	public void flush()
	{
	}

	/** The repository with this name, or null. */
	@Override
	public RepositoryInterface getRepository(String name)
	{
		for (OMIServerRepository repository : _repositories)
			if (repository.getName().equals(name))
				return repository;
		return null;
	}

	/** Whether the identity (a person's name; null for the current user) has the permission on the resource "OMSOBJ:<type>/<id>". */
	@Override
	public boolean isAuthorized(String identity, String resource, String permission) throws RemoteException, ServiceException
	{
		if (identity == null)
			return _authorizations.isAuthorized(resource, permission);
		return _authorizations.isAuthorized("Person", identity, resource, permission);
	}

	@Override
	public List getAuthorizationsOnObj(String resource, String identType, String identName, int flags)
	{
		return _authorizations.getAuthorizations(resource, identType, identName);
	}

	@Override
	public List getACTsOnObj(String resource)
	{
		return _authorizations.getACTs(resource);
	}

	@Override
	public void removeACTFromObj(String resource, String actResource)
	{
		_authorizations.removeACT(resource, actResource);
	}

	@Override
	public void setAuthorizationsOnObj(String resource, List authorizations, int flags)
	{
		_authorizations.setAuthorizations(resource, authorizations);
	}

	/**
	 * The application actions of a software component (the objects in its "Actions" association,
	 * named by action identifier), each granted when the current user, one of their groups or
	 * roles, or PUBLIC has the action among its "Capabilities".
	 */
	@Override
	public List getApplicationActionsAuthorizations(SoftwareComponentInterface component) throws RemoteException, ServiceException
	{
		List<ApplicationAuthorization> result = new ArrayList<ApplicationAuthorization>();
		List<MdObject> identities = _authorizations.identityObjects(getPerson(_userContext));
		for (Object action : MdObject.of(component.getRepositoryEntity()).getAssociation("Actions"))
		{
			boolean granted = false;
			for (MdObject identity : identities)
				granted |= identity.getAssociation("Capabilities").contains(action);
			result.add(new ApplicationAuthorization(MdObject.of(action).getName(), granted));
		}
		return result;
	}
}
