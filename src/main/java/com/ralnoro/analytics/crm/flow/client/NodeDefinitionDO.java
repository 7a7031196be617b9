/*
 * Adds a tooltip and an int node type to the inherited definition, and names both as concise
 * fields.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

import java.util.List;

/**
 * The definition of a node type. Node type 100 is a custom node.
 */
public class NodeDefinitionDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private String _tooltip;
	private int _nodeType;

	/**
	 * Takes the names the superclass lists and appends tooltip and nodeType, the two properties
	 * NodeDefinitionConciseInfoDO also carries; the list returned is the one super gave, now two
	 * entries longer.
	 */
	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("tooltip");
		names.add("nodeType");
		return names;
	}

	public String getTooltip()
	{
		return _tooltip;
	}

	public void setTooltip(String tooltip)
	{
		_tooltip = tooltip;
	}

	public int getNodeType()
	{
		return _nodeType;
	}

	public void setNodeType(int nodeType)
	{
		_nodeType = nodeType;
	}
}
