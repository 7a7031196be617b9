// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface CustomAssociation extends Root
{
	<T extends List> T getAssociatedObjects() throws RemoteException, MdException;
	Root getOwningObject() throws RemoteException, MdException;
	void setOwningObject(Root owner) throws RemoteException, MdException;
}
