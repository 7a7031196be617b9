/*
 * Adds no members to CIConciseInfoDO; it only fixes the serial version.
 */
package com.ralnoro.analytics.crm.cm.client;

public class FieldInfoGroupConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;
}
