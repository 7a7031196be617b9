package com.ralnoro.analytics.crm.util.client;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

public class CINameValidatorImpl implements CINameValidator
{
	public CINameValidatorImpl()
	{
	}

	/**
	 * Physical names hold only ASCII letters, digits and underscores and do not start with a digit:
	 * every other character becomes an underscore, and a leading digit gets an underscore before it.
	 */
	public String cleanRDMName(String name) throws ApplicationException
	{
		if (null == name)
		{
			throw new ApplicationException("No name to clean");
		}
		StringBuilder sb = new StringBuilder(name.length() + 1);
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			boolean valid = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
			sb.append(valid ? c : '_');
		}
		if (sb.length() > 0 && Character.isDigit(sb.charAt(0)))
		{
			sb.insert(0, '_');
		}
		return sb.toString();
	}
}
