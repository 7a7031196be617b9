/*
 * Declares definition IO operations on the smart-object contract: updating and reading the
 * business contexts tied to a definition, reading its shared id, and fetching a named custom
 * association.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface MALWDefinitionIOInterface extends MASmartObjectIOInterface {

	/**
	 * Takes a raw List, so the element type is not checked.
	 */
	void updateBusinessContextList(List businessContexts)
			throws ServiceException, RemoteException, ApplicationException;

	List getAssociatedBCs() throws ServiceException, RemoteException,
			ApplicationException;

	String getSharedDefinitionId() throws RemoteException, ApplicationException;

	CustomAssociation getCustomAssociation(String caName)
			throws ApplicationException, RemoteException, MdException;

}
