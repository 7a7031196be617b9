/*
 * Concise form of a custom node definition, adding nothing to its parent.
 */
package com.ralnoro.analytics.crm.flow.client;

public class CustomNodeDefinitionConciseInfoDO extends NodeDefinitionConciseInfoDO
{
	private static final long serialVersionUID = 1L;
}
