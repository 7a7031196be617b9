// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIServer;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A live view of one metadata object (the repository object) in its repository. Changes to the
 * object are in the store at once, so add() and update() have nothing left to write.
 */
public class Metadata implements MetadataInterface
{
	protected RepositoryInterface _repository;
	protected int _repositoryFlag;
	protected Object _repositoryObject;

	public Metadata()
	{
	}

	public Metadata(Object repositoryObject)
	{
		_repositoryObject = repositoryObject;
	}

	private MdObject object()
	{
		return MdObject.of(_repositoryObject);
	}

	@Override
	public Root getRepositoryEntity() throws RemoteException
	{
		return (Root) _repositoryObject;
	}

	@Override
	public String getName() throws RemoteException
	{
		return object().getName();
	}

	@Override
	public void setName(String name) throws RemoteException, ServiceException
	{
		object().setAttribute("Name", name);
	}

	@Override
	public String getDescription() throws RemoteException
	{
		return object().getAttribute("Desc");
	}

	@Override
	public void setDescription(String desc) throws RemoteException, ServiceException
	{
		object().setAttribute("Desc", desc);
	}

	@Override
	public String getReposId() throws RemoteException, ServiceException
	{
		return object().getId();
	}

	/** "<id>/<metadata type>". */
	@Override
	public String getReposKey() throws RemoteException, ServiceException
	{
		return object().getReposKey();
	}

	@Override
	public Date getModifyDate() throws RemoteException, ServiceException
	{
		return object().getUpdated();
	}

	/** The folder holding the object (for a folder: its parent folder), or null. */
	public FolderInterface getParent() throws RemoteException, ServiceException
	{
		MdObject parent = parentOf(object());
		return parent == null ? null : (FolderInterface) WrapperRegistry.wrap(parent.getRoot());
	}

	/**
	 * The path of the parent folder from the top folders, ending in "/" (e.g. "Shared Data/Demo/"),
	 * "" for a top folder, null for an object in no folder.
	 */
	@Override
	public String getParentPath(String base) throws RemoteException, ServiceException
	{
		MdObject parent = parentOf(object());
		if (parent == null)
			return object().getType().equals("Tree") ? "" : null;
		StringBuilder path = new StringBuilder();
		for (MdObject tree = parent; tree != null; tree = parentOf(tree))
			path.insert(0, tree.getName() + "/");
		return path.toString();
	}

	static MdObject parentOf(MdObject o)
	{
		List<Object> parents = o.getAssociation(o.getType().equals("Tree") ? "ParentTree" : "Trees");
		return parents.isEmpty() ? null : MdObject.of(parents.get(0));
	}

	/** Whether the current user has the permission on this object. */
	@Override
	public boolean isAuthorized(String permission) throws RemoteException, ServiceException
	{
		return getRepository().getServer().isAuthorized(null, object().getResource(), permission);
	}

	@Override
	public void delete() throws RemoteException, ServiceException
	{
		object().delete();
	}

	public void add() throws RemoteException, ServiceException
	{
	}

	@Override
	public void update() throws RemoteException, ServiceException
	{
	}

	@Override
	public void refresh() throws RemoteException, ServiceException
	{
	}

	@Override
	public RepositoryInterface getRepository() throws RemoteException
	{
		return _repository;
	}

	public void setRepository(RepositoryInterface repository) throws RemoteException, ServiceException
	{
		_repository = repository;
	}

	/** The name of the metadata repository of this object (null for other repositories). */
	public String getRepositoryName() throws RemoteException
	{
		return _repository instanceof OMIServerRepository ? ((OMIServerRepository) _repository).getName() : null;
	}

	@Override
	public List getAccessControls() throws RemoteException, ServiceException
	{
		return server().getAuthorizationStore().getAccessControls(object().getResource());
	}

	@Override
	public void addAccessControl(AccessControlEntryInterface ace) throws RemoteException, ServiceException
	{
		getAccessControls().add(ace);
	}

	private OMIServer server() throws RemoteException, ServiceException
	{
		return (OMIServer) getRepository().getServer();
	}

	public InformationServiceInterface getInformationService() throws ServiceException
	{
		try
		{
			return CorePlatformServices.getInformationService();
		}
		catch (RemoteException e)
		{
			throw new ServiceException(e);
		}
	}

	public void logMessage(Level level, String msg)
	{
		Logger.getLogger(getClass()).log(level, msg);
	}

	public void logMessage(Level level, String msg, String source, Throwable t)
	{
		Logger.getLogger(source == null ? getClass().getName() : source).log(level, msg, t);
	}

	public void logThrowable(Level level, String msg, String source, Throwable t)
	{
		logMessage(level, msg, source, t);
	}

	/** The localizable texts of the object: its "Name" and "Desc" attributes. */
	public PropertyList getDefaultLocalizableProperties()
	{
		PropertyList list = new PropertyList();
		list.addProperty("Name", object().getName());
		list.addProperty("Desc", object().getAttribute("Desc"));
		return list;
	}

	/** Sets the "Name" and "Desc" attributes given in the map; other entries are ignored. */
	public void setDefaultLocalizableProperties(PropertyMap properties)
	{
		for (String attribute : new String[] { "Name", "Desc" })
			if (properties.containsKey(attribute))
				object().setAttribute(attribute, properties.get(attribute));
	}
}
