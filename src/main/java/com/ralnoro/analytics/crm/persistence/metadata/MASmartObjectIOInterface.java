/*
 * Declares the operations shared by the IO classes that pair a repository entity with a client
 * data object. Callers read the object with loadObject or the lighter getConcise, and write it
 * with either saveObject form. Through the same handle they manage its lock, public type, custom
 * associations, content, MAPO and note sanity id. Node and report IO classes implement it, each
 * with its own data object types.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.LockedObject;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Abstracts the metadata CRUD operations of the smart object IO classes.
 */
public interface MASmartObjectIOInterface extends MetadataInterface {
  /**
   * MANodeIO returns a CommunicationConciseInfoDO or a NodeConciseInfoDO, chosen by public type,
   * and may return null.
   */
  public BaseDO getConcise() throws ApplicationException, RemoteException;
  /**
   * MAReportIO narrows the result to MAReportDO and fills in its target.
   */
  public BaseDO loadObject() throws ApplicationException, RemoteException;
  public void saveObject(LockableDO d) throws RemoteException, ApplicationException;
  /**
   * Both shown implementations pass a null folder, and MANodeIO passes the id as the name.
   */
  public void saveObject(BaseDO baseDO, String id, String name, String description, FolderInterface fi) throws ApplicationException, RemoteException;
  public void delete() throws ServiceException, RemoteException;
  public String getId() throws ApplicationException, RemoteException ;
  public void setId(String id) throws RemoteException;
  public void lockObject(LockedObject lockedObject)  throws ApplicationException, RemoteException;
  public boolean isLocked()  throws ApplicationException, RemoteException;
  public LockedObject getLock() throws ApplicationException, RemoteException;
  public boolean unlockObject()  throws ApplicationException, RemoteException ;  
  public String getLockedBySid()  throws ApplicationException, RemoteException;
  public String getLockedByUsername()  throws ApplicationException, RemoteException;
  public boolean isNoteIdSane()  throws ApplicationException, RemoteException;
  /**
   * Implementations set values such as "CICommunicationNode", "CICellNode" and "CIDocument".
   */
  public String getPublicType() throws ApplicationException, RemoteException;
  public void setPublicType(String publicType) throws ApplicationException, RemoteException;
  /**
   * MAReportIO calls this on a flow with "C_R:" plus the flow id and treats null as meaning the
   * association does not exist yet.
   */
  public CustomAssociation findCustomAssociationWithName(String name) throws ApplicationException, RemoteException;
  public byte[] getContent() throws ApplicationException, RemoteException;
  public void saveContent(byte[] content) throws ApplicationException, RemoteException;
  public void setTemporaryDAVContent(byte[] xmldata) throws RemoteException;
  public void saveTemporaryMAPO(MAPO mapo) throws ApplicationException, RemoteException;
  public void clearTemporaryDAVContent() throws RemoteException;
  
  /**
   * MANodeIO returns without saving when the name is unchanged.
   */
  public void rename(String newName) throws ApplicationException, RemoteException;
  public void updateDescription(String newDescription) throws ApplicationException, RemoteException;
    
  public MAPO loadMAPO() throws ApplicationException, RemoteException ;
  public void saveMAPO(MAPO mapo) throws RemoteException, ApplicationException;
  
  public Object getConciseAttribute(String attribute) throws ServiceException, RemoteException, ApplicationException;
  
  public void updateId(String guid) throws ApplicationException, RemoteException;
  public void updateNoteSanityId() throws ApplicationException, RemoteException;
  public List getIDsFromConciseAttribute(String attribute) throws ApplicationException, RemoteException;
  public boolean hasNoteSanityId() throws ApplicationException, RemoteException;
  
  public PersistenceSessionDO createPersistenceSessionDO() throws ApplicationException, RemoteException;
  
  public FolderDO getFolder() throws ApplicationException, RemoteException;
  
  public String getRelatedBusinessContext(Map<String, String> omrMaps) throws ApplicationException, RemoteException;
  public boolean isBcRelatedType(String type) throws ApplicationException, RemoteException;
  
}
