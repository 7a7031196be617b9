// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.RootFolderInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface
{
	List search(FilterInterface filter) throws RemoteException, ServiceException;
	Object factoryProcess(Object omrObject) throws RemoteException, ServiceException;
	String getName() throws RemoteException, ServiceException;
	MetadataInterface getObjectByPath(PathUrl path) throws RemoteException, ServiceException;
	void refreshAllData() throws RemoteException, ServiceException;
	RootFolderInterface getRootFolder() throws RemoteException, ServiceException;
	UserContextInterface getUserContext() throws RemoteException, ServiceException;
	RepositoryInterface getFoundationRepository() throws RemoteException, ServiceException;
	void flush() throws RemoteException, ServiceException;
	RepositoryInterface getRepository(String name) throws RemoteException, ServiceException;
	boolean isAuthorized(String identity, String resource, String permission) throws RemoteException, ServiceException;
}
