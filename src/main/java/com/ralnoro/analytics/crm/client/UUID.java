package com.ralnoro.analytics.crm.client;

import java.util.regex.Pattern;

/**
 * A new random universally unique id, in the 36-character form
 * "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx" (hexadecimal digits).
 */
public class UUID
{
	private static final Pattern FORMAT = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

	private String _uuid;

	public UUID()
	{
		_uuid = java.util.UUID.randomUUID().toString();
	}

	public String getUUID()
	{
		return _uuid;
	}

	/**
	 * @return true when the string has the form of a UUID; false for null
	 */
	public static boolean isAValidUUIDFormat(String s)
	{
		return null != s && FORMAT.matcher(s).matches();
	}

	@Override
	public String toString()
	{
		return _uuid;
	}
}
