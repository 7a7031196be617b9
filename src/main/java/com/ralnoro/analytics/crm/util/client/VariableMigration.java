package com.ralnoro.analytics.crm.util.client;

import com.ralnoro.analytics.crm.custdata.client.CustdataResources;

/**
 * Brings variable references of older releases up to date. Older releases wrote the localized names
 * of the variable folders into the references; they are now written as their resource keys, so that
 * references do not depend on the language.
 */
public class VariableMigration
{
	private static final String CALCULATED_VARIABLES = "tree.folderName.calculatedVariables.txt";

	private static final String CUSTOM_DETAILS = "tree.folderName.customDetails.txt";

	private VariableMigration()
	{
	}

	/**
	 * @return the id with a leading localized calculated-variables folder name replaced by its key,
	 *         e.g. "Calculated Variables.Score" gives "tree.folderName.calculatedVariables.txt.Score";
	 *         null for null
	 */
	public static String migrateVarInfoId(String varInfoId)
	{
		String prefix = CustdataResources.getResource(CALCULATED_VARIABLES) + ".";
		if (null != varInfoId && varInfoId.startsWith(prefix))
		{
			return CALCULATED_VARIABLES + "." + varInfoId.substring(prefix.length());
		}
		return varInfoId;
	}

	/**
	 * @return the source name of a custom details field, with the localized custom-details folder
	 *         name replaced by its key; null for null
	 */
	public static String migrateVarInfoSourceName(String varInfoSourceName)
	{
		if (CustdataResources.getResource(CUSTOM_DETAILS).equals(varInfoSourceName))
		{
			return CUSTOM_DETAILS;
		}
		return varInfoSourceName;
	}
}
