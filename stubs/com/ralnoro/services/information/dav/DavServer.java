// Stand-in for the WebDAV content server: an in-memory replacement, not the real product.
package com.ralnoro.services.information.dav;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content server: a tree of folders and content items kept in memory. Repositories reach it
 * under a base path.
 */
public class DavServer
{
	private final Node _root = new Node(null, "", true);

	/**
	 * @param path the folders along this path exist from the start: the repository base, and below it
	 *        any folder the server already holds (e.g. "/dav/CustomerIntelligence")
	 */
	public DavServer(String path)
	{
		Node node = _root;
		for (String name : path.split("/"))
		{
			if (name.length() > 0)
			{
				node = node.add(name, true);
			}
		}
	}

	/** The folder or item at this path ("/a/b", empty segments ignored), or null. */
	Node find(String path)
	{
		Node node = _root;
		for (String name : path.split("/"))
		{
			if (name.length() > 0)
			{
				node = node._children == null ? null : node._children.get(name);
				if (node == null)
				{
					return null;
				}
			}
		}
		return node;
	}

	/** A folder (with children) or a content item (with content) of the server. */
	static class Node
	{
		String _name;
		Node _parent;
		Map<String, Node> _children;
		byte[] _content = new byte[0];
		String _contentType;
		String _description;
		Date _modified = new Date();

		Node(Node parent, String name, boolean folder)
		{
			_parent = parent;
			_name = name;
			_children = folder ? new LinkedHashMap<String, Node>() : null;
		}

		boolean isFolder()
		{
			return _children != null;
		}

		/** The path from the server root: "" for the root, else "/a/b". */
		String getPath()
		{
			return _parent == null ? "" : _parent.getPath() + "/" + _name;
		}

		/** Whether the node is still reachable from the server root. */
		boolean isAlive()
		{
			Node node = this;
			while (node._parent != null && node._parent._children.get(node._name) == node)
			{
				node = node._parent;
			}
			return node._parent == null;
		}

		/** The child of that name, created when missing; an item of that name is replaced by a new one. */
		Node add(String name, boolean folder)
		{
			Node child = _children.get(name);
			if (child == null || !folder || !child.isFolder())
			{
				child = new Node(this, name, folder);
				_children.put(name, child);
				_modified = new Date();
			}
			return child;
		}

		void remove()
		{
			if (_parent != null && _parent._children.get(_name) == this)
			{
				_parent._children.remove(_name);
				_parent._modified = new Date();
			}
		}
	}
}
