package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

/**
 * A decision event that starts a decision flow.
 */
public class EventDataDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;
}
