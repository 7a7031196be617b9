package com.ralnoro.analytics.crm.flow.client;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * The texts of the flow package. Translations are bundles named FlowResources_<locale> in this package.
 */
public class FlowResources extends ListResourceBundle
{
	private static final Object[][] CONTENTS = {
		{ "MAMigrateCheckListItem.approval.txt", "Approval" },
		{ "MAMigrateCheckListItem.execution.txt", "Execution" },
		{ "MAMigrateCheckListItem.optimization.txt", "Optimization" },
	};

	/**
	 * @return the text for the key in the default locale
	 */
	public static String getResource(String key)
	{
		return ResourceBundle.getBundle(FlowResources.class.getName()).getString(key);
	}

	@Override
	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
