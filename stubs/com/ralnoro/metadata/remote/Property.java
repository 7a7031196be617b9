// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Property extends Root
{
	Root getStoredConfiguration() throws RemoteException, MdException;
	String getPropertyName() throws RemoteException, MdException;
	String getDefaultValue() throws RemoteException, MdException;
	void setDefaultValue(String value) throws RemoteException;
}
