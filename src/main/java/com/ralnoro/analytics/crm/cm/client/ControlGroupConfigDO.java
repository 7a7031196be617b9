/*
 * Adds no members to BaseDO; it only fixes the serial version.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class ControlGroupConfigDO extends BaseDO
{
	private static final long serialVersionUID = 1L;
}
