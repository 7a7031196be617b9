package com.ralnoro.ci.services.common.persistence.repository;

public class FolderUtil
{
	/**
	 * The application's top-level folder on the WebDAV content server, directly under the DAV root.
	 */
	public static final String APP_FOLDER_NAME = "CustomerIntelligence";

	public static String getAppFolderName()
	{
		return APP_FOLDER_NAME;
	}
}
