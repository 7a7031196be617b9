package com.ralnoro.analytics.crm.util.client;

/**
 * Encodes text for the scheduling server, which takes ASCII only.
 */
public class LauncherSchedulerUnicodeStringUtil
{
	private LauncherSchedulerUnicodeStringUtil()
	{
	}

	/**
	 * @return the text with every non-ASCII character written as a Java Unicode escape, e.g. "\\u00e9"
	 *         for an e acute; null for null
	 */
	public static String encode(String text)
	{
		if (null == text)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c > 0x7f)
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
