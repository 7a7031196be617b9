// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.List;

public interface MdOMIUtil
{
	List getMetadataObjectsSubset(MdObjectStore store, String reposId, String type, int flags, String options, boolean b) throws RemoteException, MdException;
}
