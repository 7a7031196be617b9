// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TransformationActivity extends PrimaryType
{
	String getTransformRole() throws RemoteException;
	void setTransformRole(String role) throws RemoteException, MdException;
}
