// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface DirectoryInterface extends MetadataInterface
{
	String getFilePath() throws RemoteException, ServiceException;
}
