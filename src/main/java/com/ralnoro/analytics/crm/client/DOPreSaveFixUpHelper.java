package com.ralnoro.analytics.crm.client;

/**
 * Repairs a DO just before it is saved, through the DO's own BaseDO.preSaveFixUp.
 */
public class DOPreSaveFixUpHelper
{
	private DOPreSaveFixUpHelper()
	{
	}

	public static void doFixUp(BaseDO baseDO)
	{
		if (null != baseDO)
		{
			baseDO.preSaveFixUp();
		}
	}
}
