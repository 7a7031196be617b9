// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.logging;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface LoggingServiceInterface
{
	LoggerInterface getLogger(String name) throws RemoteException, ServiceException;
}
