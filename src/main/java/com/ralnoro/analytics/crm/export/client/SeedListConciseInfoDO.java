/*
 * Concise form of a seed list, adding nothing to its concise base.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

public class SeedListConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;
}
