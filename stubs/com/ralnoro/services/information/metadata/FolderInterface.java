// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface FolderInterface extends MetadataInterface
{
	String getIdentifier() throws RemoteException, ServiceException;
	void addItem(MetadataInterface mi) throws RemoteException, ServiceException;
	void removeItem(MetadataInterface mi) throws RemoteException, ServiceException;
	MetadataInterface getItem(String name) throws RemoteException, ServiceException;
	MetadataInterface addNewItem(String name, String type) throws RemoteException, ServiceException;
	void deleteItem(MetadataInterface mi) throws RemoteException, ServiceException;
	boolean isObjectAlive() throws RemoteException, ServiceException;
	FolderInterface makeSubfolder(String name) throws RemoteException, ServiceException;
	List<MetadataInterface> getItems() throws RemoteException, ServiceException;
	List<FolderInterface> getSubfolders() throws RemoteException, ServiceException;
	FolderInterface getSubfolder(String name) throws RemoteException, ServiceException;
	void setFolderType(String type) throws RemoteException, ServiceException;
}
