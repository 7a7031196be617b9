package com.ralnoro.analytics.crm.custdata.client;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the customer data component.
 */
public class CustdataResources
{
	private static final Map<String, String> TEXTS = new HashMap<String, String>();

	static
	{
		TEXTS.put("tree.folderName.calculatedVariables.txt", "Calculated Variables");
		TEXTS.put("tree.folderName.customDetails.txt", "Custom Details");
	}

	private CustdataResources()
	{
	}

	/**
	 * @return the text of the key, or the key itself when there is no text for it
	 */
	public static String getResource(String key)
	{
		String text = TEXTS.get(key);
		return null == text ? key : text;
	}
}
