// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ServerComponent extends PrimaryType
{
	AssociationList getProperties() throws RemoteException, MdException;
}
