/*
 * Declares the flow-specific operations added to the smart-object IO contract: boolean tests of
 * what kind of campaign or diagram the stored object is, lookups of linked objects returned mostly
 * as lists of string ids, and a few updates and loaders of flow data objects. Every method
 * declares RemoteException, so each call must be handled as a possible remote failure.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.FlowConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.MemberTableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.objects.PersistenceDO;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface MAFlowIOInterface extends MASmartObjectIOInterface{

	/**
	 * Returns a plain Object, so callers must cast the attribute value themselves, and a
	 * ServiceException may surface besides the application error.
	 */
	Object getCampaignOrFlowAttribute(String attributeName)
			throws ServiceException, RemoteException, ApplicationException;

	boolean isCampaign() throws RemoteException;

	boolean isInboundDiagram() throws RemoteException;

	boolean isOutboundDiagram() throws RemoteException;

	boolean isDiagram() throws RemoteException;

	List<String> getLinkedCampaignIds() throws ApplicationException, RemoteException;

	List<String> getLinkedDiagramIds() throws ApplicationException, RemoteException;

	List<String> getLinkedCampaignAndDiagramIds() throws ApplicationException,
			RemoteException;

	List<String> getLinkedTreatmentCampaignSetIds()
			throws ApplicationException, RemoteException;

	List<String> getLinkedSeedListIds() throws ApplicationException, RemoteException;

	/**
	 * Unlike the id getters above, events and processes come back as data objects rather than
	 * string ids.
	 */
	List<EventDataDO> getLinkedEvents() throws ApplicationException, RemoteException;

	List<ProcessDO> getLinkedProcesses() throws ApplicationException, RemoteException;

	List<String> getLinkedImplicitProcesses() throws ApplicationException,
			RemoteException;

	List<String> getLinkedGlobalVariables() throws ApplicationException,
			RemoteException;

	List<String> getLinkedIdentifiers() throws ApplicationException, RemoteException;

	/**
	 * Only RemoteException is declared here, so no ApplicationException reaches callers of this
	 * getter.
	 */
	List<MemberTableDO> getMemberTables() throws RemoteException;

	void updateParentGroupInfo(String parentId, String parentName,
			FolderDO folderDO) throws ApplicationException, RemoteException;

	PersistenceDO getPersistenceDO() throws ApplicationException, RemoteException;

	FlowConciseInfoDO getFlowConcise() throws ApplicationException, RemoteException;

	void updateFlowId(String id) throws ApplicationException, RemoteException;

}
