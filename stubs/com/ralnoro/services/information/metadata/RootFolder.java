// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObject;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIServerRepository;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/** The root of a repository's folders: it holds no items; its subfolders are the top folders of TreeType "Folder". */
public class RootFolder extends Folder implements RootFolderInterface
{
	public RootFolder(OMIServerRepository repository)
	{
		super((Object) null);
		_repository = repository;
	}

	@Override
	List<Object> subTrees()
	{
		List<Object> result = new ArrayList<Object>();
		for (Object tree : topTrees())
			if (FOLDER_TREE_TYPE.equals(MdObject.of(tree).getAttribute("TreeType")))
				result.add(tree);
		return result;
	}

	@Override
	List<Object> members()
	{
		return new ArrayList<Object>();
	}

	/** Every Tree without a parent. */
	private List<Object> topTrees()
	{
		List<Object> result = new ArrayList<Object>();
		for (Root tree : ((OMIServerRepository) _repository).find("Tree", null))
			if (MdObject.of(tree).getAssociation("ParentTree").isEmpty())
				result.add(tree);
		return result;
	}

	@Override
	public List getSASFolders() throws RemoteException, ServiceException
	{
		return getSubfolders();
	}

	/** The folder, or the item in a folder, at the "/"-separated path from the top folders; null if there is none. */
	public MetadataInterface getByPath(String path) throws RemoteException
	{
		List<Object> candidates = topTrees();
		MdObject found = null;
		for (String name : path.split("/"))
		{
			if (found != null)
			{
				candidates = new ArrayList<Object>(found.getAssociation("SubTrees"));
				candidates.addAll(found.getAssociation("Members"));
			}
			found = null;
			for (Object candidate : candidates)
				if (found == null && name.equals(MdObject.of(candidate).getName()))
					found = MdObject.of(candidate);
			if (found == null)
				return null;
		}
		return WrapperRegistry.wrap(found.getRoot());
	}
}
