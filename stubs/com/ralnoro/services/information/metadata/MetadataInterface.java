// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface MetadataInterface
{
	Root getRepositoryEntity() throws RemoteException;
	String getParentPath(String base) throws RemoteException, ServiceException;
	String getReposId() throws RemoteException, ServiceException;
	String getReposKey() throws RemoteException, ServiceException;
	String getName() throws RemoteException;
	void setName(String name) throws RemoteException, ServiceException;
	String getDescription() throws RemoteException;
	void setDescription(String desc) throws RemoteException, ServiceException;
	Date getModifyDate() throws RemoteException, ServiceException;
	boolean isAuthorized(String permission) throws RemoteException, ServiceException;
	void delete() throws RemoteException, ServiceException;
	void update() throws RemoteException, ServiceException;
	RepositoryInterface getRepository() throws RemoteException;
	List getAccessControls() throws RemoteException, ServiceException;
	void addAccessControl(AccessControlEntryInterface ace) throws RemoteException, ServiceException;
	void refresh() throws RemoteException, ServiceException;
}
