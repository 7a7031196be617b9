// Stand-in for the platform's user services: an in-memory replacement, not the real product.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * One login of a user in an authentication domain.
 */
public interface UserIdentityInterface
{
	boolean isPrimary() throws RemoteException, ServiceException;

	String getDomain() throws RemoteException, ServiceException;

	Object getPrincipal() throws RemoteException, ServiceException;

	Object getCredential() throws RemoteException, ServiceException;
}
