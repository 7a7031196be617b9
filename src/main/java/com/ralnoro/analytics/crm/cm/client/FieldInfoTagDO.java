package com.ralnoro.analytics.crm.cm.client;

/**
 * A custom details tag. It is also its own concise form.
 */
public class FieldInfoTagDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;
}
