// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TextStore extends Root
{
	String getStoredText() throws RemoteException;
	void setStoredText(String text) throws RemoteException;
	void setTextRole(String role) throws RemoteException, MdException;
	void setTextType(String type) throws RemoteException, MdException;
}
