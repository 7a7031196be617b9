package com.ralnoro.ci.services.common.util;

import java.util.ArrayList;
import java.util.List;

public class PathUtil
{
	/**
	 * Splits a folder path into its folder names, the root first. Both / and \ separate names, and
	 * empty names (a leading, trailing or doubled separator) are dropped, so "\A\B\" and "A/B" both
	 * give {"A", "B"}. Null, empty or a path without any name gives null.
	 */
	public static String[] split(String folderPath)
	{
		if (folderPath == null)
		{
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (String name : folderPath.split("[/\\\\]"))
		{
			if (name.length() > 0)
			{
				names.add(name);
			}
		}
		if (names.isEmpty())
		{
			return null;
		}
		return names.toArray(new String[names.size()]);
	}
}
