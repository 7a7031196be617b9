// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface RootFolderInterface extends FolderInterface
{
	List getSASFolders() throws RemoteException, ServiceException;
}
