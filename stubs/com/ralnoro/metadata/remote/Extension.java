// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface Extension extends Root
{
	String getValue() throws RemoteException;
	void setValue(String value) throws RemoteException, MdException;
	Root getOwningObject() throws RemoteException, MdException;
	List getOwningObjects() throws RemoteException, MdException;
}
