// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface MetadataServerInterface extends ServerInterface
{
	int getCountNoSecurity(FilterInterface filter, String options) throws RemoteException, ServiceException;
	List getAuthorizationsOnObj(String resource, String identType, String identName, int flags) throws RemoteException, ServiceException;
	List getACTsOnObj(String resource) throws RemoteException, ServiceException;
	void removeACTFromObj(String resource, String actResource) throws RemoteException, ServiceException;
	void setAuthorizationsOnObj(String resource, List authorizations, int flags) throws RemoteException, ServiceException;
	List getApplicationActionsAuthorizations(SoftwareComponentInterface component) throws RemoteException, ServiceException;
}
