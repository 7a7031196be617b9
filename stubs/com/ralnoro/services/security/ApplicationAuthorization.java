// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.security;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/** Whether the current user may perform one application action of a software component. */
public class ApplicationAuthorization
{
	private final String _actionIdentifier;
	private final boolean _granted;

	public ApplicationAuthorization(String actionIdentifier, boolean granted)
	{
		_actionIdentifier = actionIdentifier;
		_granted = granted;
	}

	public String getActionIdentifier() throws RemoteException, ServiceException
	{
		return _actionIdentifier;
	}

	public boolean isGranted() throws RemoteException, ServiceException
	{
		return _granted;
	}
}
