package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.List;

/**
 * Data of one node of a flow diagram. Subclasses hold the data of each node kind.
 */
public class NodeDataDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _nodeId;
	private String _nodeName;
	private String _nodeDescription;
	private int _x;
	private int _y;
	private MemberTableDO _memberTableDO;

	/**
	 * Adds the member table of this node, if it has one, to the given list.
	 */
	public void populateListOfMemberTables(List<MemberTableDO> memberTables)
	{
		if (_memberTableDO != null)
			memberTables.add(_memberTableDO);
	}

	public String getNodeId()
	{
		return _nodeId;
	}

	public void setNodeId(String nodeId)
	{
		_nodeId = nodeId;
	}

	public String getNodeName()
	{
		return _nodeName;
	}

	public void setNodeName(String nodeName)
	{
		_nodeName = nodeName;
	}

	public String getNodeDescription()
	{
		return _nodeDescription;
	}

	public void setNodeDescription(String nodeDescription)
	{
		_nodeDescription = nodeDescription;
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

	public MemberTableDO getMemberTableDO()
	{
		return _memberTableDO;
	}

	public void setMemberTableDO(MemberTableDO memberTableDO)
	{
		_memberTableDO = memberTableDO;
	}
}
