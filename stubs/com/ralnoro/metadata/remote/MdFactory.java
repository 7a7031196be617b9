// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdFactory
{
	MdOMIUtil getOMIUtil() throws RemoteException, MdException;
	void dispose() throws RemoteException, MdException;
	MdObjectStore createObjectStore() throws RemoteException, MdException;
	MdConnection getConnection() throws RemoteException;
}
