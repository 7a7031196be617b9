// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import java.util.Arrays;

/**
 * A path URL "SBIP://<server>/<root tree>/<path>/<name>" with an optional "(<type>)" suffix.
 */
public class PathUrl
{
	private static final String SCHEME = "SBIP://";

	private String _server = "";
	private String _rootTree = "";
	private String _path = "";
	private String _name = "";
	private String _type;

	public PathUrl(String url)
	{
		String rest = url.regionMatches(true, 0, SCHEME, 0, SCHEME.length()) ? url.substring(SCHEME.length()) : url;
		int slash = rest.indexOf('/');
		_server = slash < 0 ? rest : rest.substring(0, slash);
		rest = slash < 0 ? "" : rest.substring(slash + 1);
		if (rest.endsWith(")") && rest.lastIndexOf('(') > rest.lastIndexOf('/'))
		{
			_type = rest.substring(rest.lastIndexOf('(') + 1, rest.length() - 1);
			rest = rest.substring(0, rest.lastIndexOf('('));
		}
		String[] names = rest.split("/");
		_name = names[names.length - 1];
		if (names.length > 1)
		{
			_rootTree = names[0];
			_path = String.join("/", Arrays.asList(names).subList(1, names.length - 1));
		}
	}

	/** type: the kind of object named; only folder paths (1) are used here, read like any other. */
	public PathUrl(String url, int type)
	{
		this(url);
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getPath()
	{
		return _path;
	}

	public void setPath(String path)
	{
		_path = path;
	}

	public String getRootTree()
	{
		return _rootTree;
	}

	public void setRootTree(String rootTree)
	{
		_rootTree = rootTree;
	}

	public void setType(String type)
	{
		_type = type;
	}

	/** Root tree, path and name joined by "/". */
	public String getFullPath()
	{
		StringBuilder b = new StringBuilder();
		for (String part : new String[] { _rootTree, _path, _name })
			if (part != null && part.length() > 0)
				b.append(b.length() > 0 ? "/" : "").append(part);
		return b.toString();
	}

	@Override
	public String toString()
	{
		return SCHEME + _server + "/" + getFullPath() + (_type == null ? "" : "(" + _type + ")");
	}
}
