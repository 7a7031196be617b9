// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.Date;

public interface OMIRepositoryInterface extends RepositoryInterface
{
	Root createMetadata(String name, String type) throws RemoteException, ServiceException;
	MetadataInterface newMetadata(String id, String name, String type) throws RemoteException, ServiceException;
	Date getModifiedDate(MetadataInterface mi) throws RemoteException, ServiceException;
	int getCountNoSecurity(FilterInterface filter, String options) throws RemoteException, ServiceException;
	String getDefaultRepositoryId() throws RemoteException;
}
