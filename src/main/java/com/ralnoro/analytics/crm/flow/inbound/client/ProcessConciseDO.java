/*
 * Concise process form; it adds only a serial version to the inherited fields.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;

public class ProcessConciseDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;
}
