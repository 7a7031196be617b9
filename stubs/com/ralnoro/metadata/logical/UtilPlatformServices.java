// Stand-in for the platform's session lookup: an in-memory replacement, not the real product.
package com.ralnoro.metadata.logical;

import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

/**
 * The session context of the current caller. The program that builds the session installs it.
 */
public class UtilPlatformServices
{
	private static SessionContextInterface _sessionContext;

	public static SessionContextInterface getSessionContext() throws RemoteException
	{
		return _sessionContext;
	}

	public static void setSessionContext(SessionContextInterface sessionContext)
	{
		_sessionContext = sessionContext;
	}
}
