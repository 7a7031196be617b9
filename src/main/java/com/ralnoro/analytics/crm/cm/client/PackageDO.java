/*
 * Holds a package code as its only property on BaseDO; the code is null until set.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class PackageDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _packageCode;

	public String getPackageCode()
	{
		return _packageCode;
	}

	public void setPackageCode(String packageCode)
	{
		_packageCode = packageCode;
	}
}
