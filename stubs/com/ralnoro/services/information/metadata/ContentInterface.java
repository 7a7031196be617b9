// Stand-in for the platform's content items: an in-memory replacement, not the real product.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * A content item (a file) of a content repository.
 */
public interface ContentInterface extends MetadataInterface
{
	void setContentFromBytes(byte[] bytes) throws RemoteException, ServiceException;

	byte[] getContentAsBytes() throws RemoteException;

	void setContentType(String type) throws RemoteException, ServiceException;

	String getEntityURL() throws RemoteException, ServiceException;
}
