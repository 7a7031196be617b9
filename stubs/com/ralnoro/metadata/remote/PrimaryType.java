// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PrimaryType extends Root
{
	String getPublicType() throws RemoteException;
	void setPublicType(String type) throws RemoteException;
}
