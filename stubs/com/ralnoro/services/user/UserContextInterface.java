// Stand-in for the platform's user services: an in-memory replacement, not the real product.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The signed-in user: name, session key, identities, the servers it is connected to and its roles.
 */
public interface UserContextInterface
{
	List getServers() throws RemoteException;

	List getIdentities() throws RemoteException, ServiceException;

	boolean isInRole(String role) throws RemoteException, ServiceException;

	String getName() throws RemoteException, ServiceException;

	String getKey() throws RemoteException, ServiceException;

	SessionContextInterface getSessionContext() throws RemoteException, ServiceException;
}
