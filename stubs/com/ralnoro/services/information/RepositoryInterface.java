// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FilteredFolderInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

public interface RepositoryInterface
{
	List search(FilterInterface filter) throws RemoteException, ServiceException;
	Object factoryProcess(Object omrObject) throws RemoteException, ServiceException;
	ServerInterface getServer() throws RemoteException, ServiceException;
	FilteredFolderInterface searchTreeFromBase(FolderInterface base, FilterInterface filter) throws RemoteException, ServiceException;
	FilteredFolderInterface searchTreeFromBaseWithScope(FolderInterface base, FilterInterface filter, int scope) throws RemoteException, ServiceException;
	Object fetch(String key, boolean b) throws RemoteException, ServiceException;
	UserContextInterface getUserContext() throws RemoteException, ServiceException;
	void setUserContext(UserContextInterface user) throws RemoteException, ServiceException;
	void close() throws RemoteException, ServiceException;
	String getHost() throws RemoteException, ServiceException;
	int getPort() throws RemoteException, ServiceException;
	String getBase() throws RemoteException, ServiceException;
	void connect(String user, String password, RepositoryDef def) throws RemoteException, ServiceException;
	PersonInterface getUser() throws RemoteException, ServiceException;
}
