// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServerRepository;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A metadata folder: a view of a Tree. Its items are the Tree's Members, its subfolders the
 * Tree's SubTrees. Folders made here get TreeType "Folder"; the top folders of that type are the
 * root folder's folders.
 */
public class Folder extends Metadata implements FolderInterface
{
	public static final String FOLDER_TREE_TYPE = "Folder";

	public Folder(Object tree)
	{
		super(tree);
	}

	/** Makes a new folder in the repository, under parent (a top folder when parent is null or the root folder). */
	public Folder(RepositoryInterface repository, String name, FolderInterface parent)
	{
		super(((OMIServerRepository) repository).createMetadata(name, "Tree"));
		_repository = repository;
		tree().setAttribute("TreeType", FOLDER_TREE_TYPE);
		MdObject parentTree = parent == null ? null : ((Folder) parent).tree();
		if (parentTree != null)
			parentTree.getAssociation("SubTrees").add(_repositoryObject);
	}

	/** The Tree, or null for the root folder. */
	MdObject tree()
	{
		return MdObject.of(_repositoryObject);
	}

	/** The Trees of the subfolders. */
	List<Object> subTrees()
	{
		return tree().getAssociation("SubTrees");
	}

	/** The objects in the folder. */
	List<Object> members()
	{
		return tree().getAssociation("Members");
	}

	private OMIServerRepository repository()
	{
		return (OMIServerRepository) _repository;
	}

	@Override
	public String getIdentifier() throws RemoteException, ServiceException
	{
		return getReposId();
	}

	@Override
	public void addItem(MetadataInterface mi) throws RemoteException, ServiceException
	{
		members().add(mi.getRepositoryEntity());
	}

	@Override
	public void removeItem(MetadataInterface mi) throws RemoteException, ServiceException
	{
		members().remove(mi.getRepositoryEntity());
	}

	/** The item with this name, or null. */
	@Override
	public MetadataInterface getItem(String name) throws RemoteException, ServiceException
	{
		for (Object member : members())
			if (name.equals(MdObject.of(member).getName()))
				return WrapperRegistry.wrap((Root) member);
		return null;
	}

	/** Makes a new object of the metadata type in the folder. */
	@Override
	public MetadataInterface addNewItem(String name, String type) throws RemoteException, ServiceException
	{
		Root item = repository().createMetadata(name, type);
		members().add(item);
		return WrapperRegistry.wrap(item);
	}

	@Override
	public void deleteItem(MetadataInterface mi) throws RemoteException, ServiceException
	{
		removeItem(mi);
		mi.delete();
	}

	@Override
	public boolean isObjectAlive() throws RemoteException, ServiceException
	{
		return !tree().isDeleted();
	}

	/** Makes a subfolder (of TreeType "Folder"). */
	@Override
	public FolderInterface makeSubfolder(String name) throws RemoteException, ServiceException
	{
		return new Folder(_repository, name, this);
	}

	/** The items the current user may read. */
	@Override
	public List getItems() throws RemoteException, ServiceException
	{
		return readable(members());
	}

	/** The subfolders the current user may read. */
	@Override
	public List getSubfolders() throws RemoteException, ServiceException
	{
		return readable(subTrees());
	}

	/** The subfolder with this name, or null. */
	@Override
	public FolderInterface getSubfolder(String name) throws RemoteException, ServiceException
	{
		for (Object subTree : subTrees())
			if (name.equals(MdObject.of(subTree).getName()))
				return (FolderInterface) WrapperRegistry.wrap((Root) subTree);
		return null;
	}

	/** The kind of folder ("folder", "category"), kept as the Tree's FolderType. */
	@Override
	public void setFolderType(String type) throws RemoteException, ServiceException
	{
		tree().setAttribute("FolderType", type);
	}

	List readable(List<Object> objects) throws RemoteException, ServiceException
	{
		List<MdObject> list = new ArrayList<MdObject>();
		for (Object o : objects)
			list.add(MdObject.of(o));
		return repository().wrapReadable(list);
	}
}
