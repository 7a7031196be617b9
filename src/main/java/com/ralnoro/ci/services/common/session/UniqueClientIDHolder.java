package com.ralnoro.ci.services.common.session;

/**
 * The id of the client instance (a UI client or window) that issued the current request within its
 * session. It is bound to the request's thread; null when the request carried none.
 */
public class UniqueClientIDHolder
{
	private static final ThreadLocal<String> _clientId = new ThreadLocal<String>();

	public static String get()
	{
		return _clientId.get();
	}

	/**
	 * Set at the start of each request; null clears it.
	 */
	public static void set(String clientId)
	{
		if (clientId == null)
		{
			_clientId.remove();
		}
		else
		{
			_clientId.set(clientId);
		}
	}
}
