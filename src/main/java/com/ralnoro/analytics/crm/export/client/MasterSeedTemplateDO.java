package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

/**
 * A master seed definition. It is also its own concise form.
 */
public class MasterSeedTemplateDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;
}
