// Stand-in for the WebDAV content server: an in-memory replacement, not the real product.
package com.ralnoro.services.information.dav;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.AccessControlEntryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.Date;
import java.util.List;

/**
 * A folder or content item of the content server, as seen through one repository connection.
 * Changes go to the server at once, so update() and refresh() have nothing left to do.
 */
public abstract class DavItem implements MetadataInterface
{
	protected DavRepository _repository;
	protected DavServer.Node _node;

	protected DavItem(DavRepository repository, DavServer.Node node)
	{
		_repository = repository;
		_node = node;
	}

	/** Content server items have no metadata object. */
	public Root getRepositoryEntity()
	{
		return null;
	}

	/** The path of the containing folder below the repository base, ending in "/". */
	public String getParentPath(String base)
	{
		return _repository.relativePath(_node._parent) + "/";
	}

	/** The path from the server root. */
	public String getReposId()
	{
		return _node.getPath();
	}

	/** The key under which the repository fetches this folder or item. */
	public String getReposKey()
	{
		return _repository.relativePath(_node) + (_node.isFolder() ? "/folder" : "/item");
	}

	public String getName()
	{
		return _node._name;
	}

	public void setName(String name)
	{
		_node.remove();
		_node._name = name;
		_node._parent._children.put(name, _node);
	}

	public String getDescription()
	{
		return _node._description;
	}

	public void setDescription(String desc)
	{
		_node._description = desc;
	}

	public Date getModifyDate()
	{
		return _node._modified;
	}

	/** The content server lets a connected user do everything. */
	public boolean isAuthorized(String permission)
	{
		return true;
	}

	public void delete()
	{
		_node.remove();
	}

	public void update()
	{
	}

	public void refresh()
	{
	}

	public RepositoryInterface getRepository()
	{
		return _repository;
	}

	public List getAccessControls() throws ServiceException
	{
		throw DavRepository.unsupported("access controls");
	}

	public void addAccessControl(AccessControlEntryInterface ace) throws ServiceException
	{
		throw DavRepository.unsupported("access controls");
	}
}
