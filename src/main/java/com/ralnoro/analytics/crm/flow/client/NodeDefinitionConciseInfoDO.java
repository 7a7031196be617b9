/*
 * Short form of a node definition, with a tooltip and an int node type; NodeDefinitionDO lists
 * these two names among its concise fields.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

public class NodeDefinitionConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _tooltip;
	private int _nodeType;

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
