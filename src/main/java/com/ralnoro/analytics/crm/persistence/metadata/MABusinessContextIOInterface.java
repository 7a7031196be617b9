/*
 * Business-context persistence contract layered on the smart-object IO: load the stored context,
 * check whether it may be deleted, and get its calculated-items folder.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.rmi.RemoteException;

public interface MABusinessContextIOInterface extends MASmartObjectIOInterface {

	BusinessContextDO loadBusinessContextDO() throws ApplicationException, RemoteException;

	/**
	 * MABusinessContextIO answers true only when nothing populates the context and no definitions
	 * use it.
	 */
	boolean isDeleteAllowed() throws ApplicationException, RemoteException;

	FolderInterface getCalculatedItemsFolder(RepositoryInterface bcRepos)
			throws ApplicationException, RemoteException;

}
