// Stand-in for the platform's information service: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

/**
 * The information service's message resources. The stand-in has no bundle: the key is the message.
 */
public class RB
{
	public static String getStringResource(String key)
	{
		return key;
	}
}
