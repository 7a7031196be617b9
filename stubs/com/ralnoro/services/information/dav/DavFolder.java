// Stand-in for the WebDAV content server: an in-memory replacement, not the real product.
package com.ralnoro.services.information.dav;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the content server.
 */
public class DavFolder extends DavItem implements FolderInterface
{
	public DavFolder(DavRepository repository, DavServer.Node node)
	{
		super(repository, node);
	}

	public String getIdentifier()
	{
		return getReposId();
	}

	public void addItem(MetadataInterface mi) throws ServiceException
	{
		throw DavRepository.unsupported("moving items");
	}

	public void removeItem(MetadataInterface mi) throws ServiceException
	{
		throw DavRepository.unsupported("moving items");
	}

	/** The item or subfolder of that name, or null. */
	public MetadataInterface getItem(String name)
	{
		DavServer.Node child = _node._children.get(name);
		return child == null ? null : _repository.wrap(child);
	}

	/** A new, empty content item (the type is always "item"); it replaces an item of the same name. */
	public MetadataInterface addNewItem(String name, String type)
	{
		return new DavContent(_repository, _node.add(name, false));
	}

	public void deleteItem(MetadataInterface mi)
	{
		DavServer.Node node = ((DavItem) mi)._node;
		if (node._parent == _node)
		{
			node.remove();
		}
	}

	public boolean isObjectAlive()
	{
		return _node.isAlive();
	}

	/** The subfolder of that name, created when missing. */
	public FolderInterface makeSubfolder(String name)
	{
		return new DavFolder(_repository, _node.add(name, true));
	}

	/** The content items of the folder. */
	public List<MetadataInterface> getItems()
	{
		List<MetadataInterface> items = new ArrayList<MetadataInterface>();
		for (DavServer.Node child : _node._children.values())
		{
			if (!child.isFolder())
			{
				items.add(new DavContent(_repository, child));
			}
		}
		return items;
	}

	public List<FolderInterface> getSubfolders()
	{
		List<FolderInterface> folders = new ArrayList<FolderInterface>();
		for (DavServer.Node child : _node._children.values())
		{
			if (child.isFolder())
			{
				folders.add(new DavFolder(_repository, child));
			}
		}
		return folders;
	}

	public FolderInterface getSubfolder(String name)
	{
		DavServer.Node child = _node._children.get(name);
		return child != null && child.isFolder() ? new DavFolder(_repository, child) : null;
	}

	public void setFolderType(String type) throws ServiceException
	{
		throw DavRepository.unsupported("folder types");
	}
}
