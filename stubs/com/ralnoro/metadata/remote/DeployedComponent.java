// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface DeployedComponent extends PrimaryType
{
	List<Property> getProperties() throws RemoteException, MdException;
}
