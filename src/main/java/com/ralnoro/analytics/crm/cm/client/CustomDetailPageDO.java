/*
 * Adds no members to BaseDO; it declares serial version 3.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class CustomDetailPageDO extends BaseDO
{
	private static final long serialVersionUID = 3L;
}
