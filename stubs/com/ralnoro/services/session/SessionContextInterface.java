// Stand-in for the platform's session services: an in-memory replacement, not the real product.
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * A user's session: named attributes and the user it belongs to.
 */
public interface SessionContextInterface
{
	Object getAttribute(String name) throws RemoteException, ServiceException;

	UserContextInterface getUserContext() throws RemoteException, ServiceException;
}
