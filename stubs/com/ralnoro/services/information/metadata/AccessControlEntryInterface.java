// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.Permission;

import java.rmi.RemoteException;
import java.util.List;

public interface AccessControlEntryInterface extends MetadataInterface
{
	List getIdentities() throws RemoteException, ServiceException;
	void removeIdentity(IdentityInterface identity) throws RemoteException, ServiceException;
	void addPermission(Permission permission) throws RemoteException, ServiceException;
}
