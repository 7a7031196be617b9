package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * A node of a flow diagram. In a bundle's node list it is followed by its NodeDataDO.
 */
public class NodeDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _id;
	private int _nodeType;
	private int _x;
	private int _y;
	private boolean _dirty;

	public String getId()
	{
		return _id;
	}

	public void setId(String id)
	{
		_id = id;
	}

	public int getNodeType()
	{
		return _nodeType;
	}

	public void setNodeType(int nodeType)
	{
		_nodeType = nodeType;
	}

	public int getX()
	{
		return _x;
	}

	public void setX(int x)
	{
		_x = x;
	}

	public int getY()
	{
		return _y;
	}

	public void setY(int y)
	{
		_y = y;
	}

	public boolean getDirty()
	{
		return _dirty;
	}

	public void setDirty(boolean dirty)
	{
		_dirty = dirty;
	}
}
