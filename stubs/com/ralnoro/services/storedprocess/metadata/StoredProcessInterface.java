// Stand-in for the stored process service's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.storedprocess.metadata;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * A stored process: a ClassifierMap with public type StoredProcess.
 */
public interface StoredProcessInterface extends MetadataInterface
{
	/** The names of its keywords. */
	List<String> getKeywords() throws RemoteException, ServiceException;

	List<GenericStream> getStreams() throws RemoteException, ServiceException;

	/** A StoredProcess2Interface for this stored process. */
	Object newServiceObject() throws RemoteException, ServiceException;
}
