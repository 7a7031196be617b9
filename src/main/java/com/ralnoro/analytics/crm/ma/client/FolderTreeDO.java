/*
 * A folder that also holds its subfolders, each itself a FolderTreeDO, so the tree can nest to any
 * depth.
 */
package com.ralnoro.analytics.crm.ma.client;

import java.util.List;

/**
 * A folder with its subfolders.
 */
public class FolderTreeDO extends FolderDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the setter keeps the caller's list itself.
	 */
	private List<FolderTreeDO> _subFolders;

	public List<FolderTreeDO> getSubFolders()
	{
		return _subFolders;
	}

	public void setSubFolders(List<FolderTreeDO> subFolders)
	{
		_subFolders = subFolders;
	}
}
