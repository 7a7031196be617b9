/*
 * Concise form of a report export, adding nothing to its concise base.
 */
package com.ralnoro.analytics.crm.cm.client;

public class ReportExportConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;
}
