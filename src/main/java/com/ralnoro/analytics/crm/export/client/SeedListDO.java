package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

public class SeedListDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * @return the prefix of the custom associations naming the seed lists an object refers to
	 */
	public static String getCustomAssocPrefix()
	{
		return "SeedList_";
	}
}
