/*
 * Concise form for metadata generation, adding nothing to its concise base.
 */
package com.ralnoro.analytics.crm.custdata.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

public class MetadataGenerateConciseDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;
}
