// Stand-in for the WebDAV content server: an in-memory replacement, not the real product.
package com.ralnoro.services.information.dav;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FilteredFolderInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to the content server, rooted at the base path of its repository definition.
 * Host and port are only recorded; no socket is opened. A closed connection fetches nothing.
 */
public class DavRepository implements RepositoryInterface
{
	private DavServer _server;
	private String _host;
	private int _port;
	private String _base;
	private UserContextInterface _userContext;
	private boolean _open;

	public DavRepository(DavServer server)
	{
		_server = server;
	}

	/** The content server does not authenticate: user and password are not checked. */
	public void connect(String user, String password, RepositoryDef def)
	{
		_host = def.getHost();
		_port = Integer.parseInt(def.getPort());
		_base = def.getBase();
		_open = true;
	}

	public void close()
	{
		_open = false;
	}

	/** Fetches "<path>/folder" or "<path>/item", the path taken below the base; null if there is none. */
	public Object fetch(String key, boolean b)
	{
		int slash = key.lastIndexOf('/');
		DavServer.Node node = _open && slash >= 0 ? _server.find(_base + "/" + key.substring(0, slash)) : null;
		if (node == null || node.isFolder() != key.substring(slash + 1).equals("folder"))
		{
			return null;
		}
		return wrap(node);
	}

	/**
	 * Finds the folders and items below the base whose name (the display name, "{DAV:}displayname")
	 * equals the filter's value, or contains it for condition 1.
	 */
	public List search(FilterInterface filter) throws ServiceException
	{
		Filter f = (Filter) filter;
		if (!"{DAV:}displayname".equals(f.getAttribute()))
		{
			throw unsupported("searching by " + f.getAttribute());
		}
		List<DavItem> found = new ArrayList<DavItem>();
		DavServer.Node base = _open ? _server.find(_base) : null;
		if (base != null)
		{
			collect(base, f, found);
		}
		return found;
	}

	private void collect(DavServer.Node folder, Filter f, List<DavItem> found)
	{
		for (DavServer.Node child : folder._children.values())
		{
			if (f.getCondition() == Filter.CONTAINS ? child._name.contains(f.getValue()) : child._name.equals(f.getValue()))
			{
				found.add(wrap(child));
			}
			if (child.isFolder())
			{
				collect(child, f, found);
			}
		}
	}

	DavItem wrap(DavServer.Node node)
	{
		return node.isFolder() ? new DavFolder(this, node) : new DavContent(this, node);
	}

	/** The path of a node below the base: "" for the base folder, else "/a/b". */
	String relativePath(DavServer.Node node)
	{
		return node.getPath().substring(_server.find(_base).getPath().length());
	}

	static ServiceException unsupported(String what)
	{
		return new ServiceException("The content server does not support " + what + ".");
	}

	public UserContextInterface getUserContext()
	{
		return _userContext;
	}

	public void setUserContext(UserContextInterface userContext)
	{
		_userContext = userContext;
	}

	public String getHost()
	{
		return _host;
	}

	public int getPort()
	{
		return _port;
	}

	public String getBase()
	{
		return _base;
	}

	/** A content repository belongs to no metadata server. */
	public ServerInterface getServer()
	{
		return null;
	}

	/** The content server keeps no person objects. */
	public PersonInterface getUser()
	{
		return null;
	}

	public Object factoryProcess(Object omrObject) throws ServiceException
	{
		throw unsupported("metadata objects");
	}

	public FilteredFolderInterface searchTreeFromBase(FolderInterface base, FilterInterface filter) throws ServiceException
	{
		throw unsupported("metadata trees");
	}

	public FilteredFolderInterface searchTreeFromBaseWithScope(FolderInterface base, FilterInterface filter, int scope) throws ServiceException
	{
		throw unsupported("metadata trees");
	}
}
