package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PersonInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Class which implements OMR specific functionality for the TreatmentCampaignSet
 * 
 */
public class TreatmentCampaignSetIO extends MALWDefinitionIO implements TreatmentCampaignSetIOInterface, Serializable {

	private static final long serialVersionUID = 1L;

  public TreatmentCampaignSetIO() throws RemoteException {
	}

	public TreatmentCampaignSetIO(Object repositoryObject) throws RemoteException {
    super(repositoryObject);
	}

	/**
	 * Retrieves the top level treatment campaign set data object from the repository.
	 */
  public BaseDO loadObject() throws ApplicationException {
    try {
      // Every exception in this method, including the UserException thrown for a missing object,
      // leaves wrapped in an ApplicationException.
      TreatmentCampaignSetDO treatmentCampaignSetDO= (TreatmentCampaignSetDO) super.loadObject() ;
      if (treatmentCampaignSetDO == null)
        throw new UserException(ErrorCode.OBJECT_DOES_NOT_EXIST);
      populateReferences(treatmentCampaignSetDO);

      //set up the campaign ref by count
      treatmentCampaignSetDO.setCampaignsReferencedByCount(getUsageCount(treatmentCampaignSetDO.getId(),formatCustomAssocNameForReferencedBy(getId())));
      // Both counts use the DO id for the Extension match and this object's id for the association
      // name. "Referenced by" counts under "C_TCS:"+id, and "referenced" counts under "TCS_C:"+id.
      treatmentCampaignSetDO.setCampaignsReferencedCount(getUsageCount(treatmentCampaignSetDO.getId(),formatCustomAssocNameForReferences(getId())));

      String ownerName = treatmentCampaignSetDO.getOwner();
      // User roles are rebuilt from the owner name, starting from an empty list.
      treatmentCampaignSetDO.setUserRoles(setupUserRolesList(ownerName, new ArrayList<>()));
      return treatmentCampaignSetDO;
    } catch ( Exception e ) {
      throw new ApplicationException("Exception in TreatmentCmapaignSetIO:loadObject", e);
    }
  }
  
  /**
   * Counts TransformationActivity objects reached through the named CustomAssociation whose owning
   * Group carries an Extension named id.
   */
  private int getUsageCount(String id, String customAssociationName) throws ServiceException, RemoteException
  {
    int usageCount = 0;

    OMIRepositoryInterface repos = (OMIRepositoryInterface)getRepository();

    //Look for reference using extension
    StringBuffer filterString = new StringBuffer("<XMLSelect search=\"");
    filterString.append("*[ReferencedObjects/CustomAssociation[@Name =: '" + customAssociationName + "']/OwningObject/Group/Extensions/Extension[@Name='" + id + "']]");
    filterString.append("\"/>");
    
    
    Filter filter = new Filter();
    filter.setExplicitSearchString("omi", filterString.toString());
    filter.setOMRFlags(128);
    filter.setType("TransformationActivity");
    
    usageCount = repos.getCountNoSecurity(filter, "");
    return usageCount;
  }

  @Override
  protected void updatePermissions(BaseDO baseDO) throws ApplicationException {
    // The base object must be a TreatmentCampaignSetDO, or the cast throws ClassCastException.
    TreatmentCampaignSetDO tcsDO = (TreatmentCampaignSetDO)baseDO;
    try {
      new MetadataPermissions(this).save(tcsDO.getUserRoles());
    } catch(RemoteException re) {
      throw new ApplicationException(re);
    }
  }

  /**
   * Adds the campaign associations to the OMR metadata.
   */
  protected void updateOmrContent(BaseDO baseDO, String id, String name, String description) throws ApplicationException {
    // Each direction is stored under its own custom association, "TCS_C:"+id and "C_TCS:"+id.
    // These match the two created in the constructor. Both are written before the base OMR content
    // update.
    MAOMRQueries.updateAssociatedObjectsListInOMR(((TreatmentCampaignSetDO) baseDO).getCampaignsReferenced(), this, "TransformationActivity", getCustomAssocPrefixForReferences() + id);
    MAOMRQueries.updateAssociatedObjectsListInOMR(((TreatmentCampaignSetDO) baseDO).getCampaignsReferencedBy(), this, "TransformationActivity", getCustomAssocPrefixForReferencedBy() + id);
    super.updateOmrContent(baseDO, id, name, description);
  }

  /**
   * Constructor which creates OMR representation when new Treatment campaign set is created.
   *
   * @param tcsDO The associated treatment campaign set object which we are creating the new (OMR) object for.
   * @param folder The OMR representation of the metadata folder we wish to add the object to.  The treatment campaign
   *      set object will be added to this folder.
   */
  public TreatmentCampaignSetIO(TreatmentCampaignSetDO tcsDO, FolderInterface folder) throws ApplicationException, RemoteException {

    try {
      // The owner is overwritten only when the repository reports a current user. Otherwise the DO
      // keeps its existing owner. The creation date is always reset to now.
      String currentUser = null;
      PersonInterface pi = folder.getRepository().getUser();
      if (null!=pi) {
        currentUser=pi.getName();
        tcsDO.setOwner(currentUser);
      }
      tcsDO.setCreationDate(new Date());
      OMIRepositoryInterface omirepository = (OMIRepositoryInterface)folder.getRepository();

      MetadataInterface metadata = omirepository.newMetadata(null, tcsDO.getName(), "Group");
      Group omrTreatmentCampaignSet = (Group)metadata.getRepositoryEntity();

      super.init(omrTreatmentCampaignSet, tcsDO.getId(), omirepository);
      omrTreatmentCampaignSet.setPublicType("CITreatmentCampaignSet");
      // Two custom associations are created, one per direction. For example, id "A7" gives
      // "C_TCS:A7" and "TCS_C:A7".
      String caName = formatCustomAssocNameForReferencedBy(tcsDO.getId());
      CustomAssociation ca = (CustomAssociation)omirepository.createMetadata(caName, "CustomAssociation");
      omrTreatmentCampaignSet.getCustomAssociations().add(ca);
      String caName2 = formatCustomAssocNameForReferences(tcsDO.getId());
      CustomAssociation ca2 = (CustomAssociation)omirepository.createMetadata(caName2, "CustomAssociation");
      omrTreatmentCampaignSet.getCustomAssociations().add(ca2);
      add();
      saveObjectWithDeleteOnFailure(tcsDO, tcsDO.getId(), tcsDO.getName(), tcsDO.getDescription(), folder);
    } catch (ServiceException e) {
      throw new ApplicationException("Treatment Campaign Set Persistence Failure", e);
    } catch (MdException e) {
      throw new ApplicationException("Treatment Campaign Set  Persistence Failure", e);
    }
  }

  /*
   * Format the custom association name for the campaigns this TCS references.
   *
   * @param id
   *
   * @return the formatted custom association name
   */
  static String formatCustomAssocNameForReferences(String id) throws RemoteException, ApplicationException
  {
    // For example, "A7" becomes "TCS_C:A7".
    return getCustomAssocPrefixForReferences() + id;
  }


  /*
   * Format the custom association name for the campaigns that reference this TCS.
   *
   * @param id
   *
   * @return the formatted custom association name
   */
  static String formatCustomAssocNameForReferencedBy(String id) throws RemoteException, ApplicationException
  {
    // For example, "A7" becomes "C_TCS:A7".
    return getCustomAssocPrefixForReferencedBy() + id;
  }


  /*
   * Get the custom association prefix for the campaign objects that the TCS references
   *
   * @return the prefix
   */
  static String getCustomAssocPrefixForReferences()
  {
     return "TCS_C:";
  }


  /*
   * Get the custom association prefix for the campaign objects that reference the TCS
   *
   * @return the prefix
   */
  static String getCustomAssocPrefixForReferencedBy()
  {
    return "C_TCS:";
  }

  /**
   * Sets the association objects in treatmentCampaignSetDO. 
   * 
   * @param treatmentCampaignSetDO TreatmentCampaignSetDO in which to set the 
   *                               association objects
   */
  private void populateReferences(TreatmentCampaignSetDO treatmentCampaignSetDO) 
      throws ApplicationException, RemoteException, MdException {
    List<String> assocList = new ArrayList<String>();
    // Referenced campaigns are the CICampaign_DecisionTreatment associations stored under
    // "TCS_C:"+id. The result may be empty.
    List<AssociationDO> assocObjs = MAOMRQueries.getAssociations(getRepository(), "CITreatmentCampaignSet", treatmentCampaignSetDO.getId(), "CICampaign_DecisionTreatment", null, formatCustomAssocNameForReferences(getId()));
    for(AssociationDO assoc :assocObjs) {
      CIReferenceDO refDO = assoc.getReferencedObject();
      assocList.add(refDO.getId());
    }
    treatmentCampaignSetDO.setCampaignsReferenced(assocList);
    // With no stored priority, the priority list starts as a separate copy of the associations, so
    // later edits to one list do not change the other.
    if (treatmentCampaignSetDO.getCampaignsReferencedPriority() == null)
      treatmentCampaignSetDO.setCampaignsReferencedPriority(new ArrayList<String>(assocList));
    else
    {
      // The existing priority list is pruned in place through the iterator, which avoids
      // ConcurrentModificationException. An entry survives if it is still associated or an object
      // with that GUID still exists. Associations missing from the priority list are not appended.
      Iterator<String> iter  = treatmentCampaignSetDO.getCampaignsReferencedPriority().iterator();
      
      while(iter.hasNext())
      {
        String campaignReferenced = iter.next();
        if (!assocList.contains(campaignReferenced) && !MAOMRQueries.objectWithGUIDExists(getRepository(), campaignReferenced))
          iter.remove();
      }
    }
    
    List<String> refList = new ArrayList<String>();
    // Referencing campaigns are the CICampaign_Decision associations under "C_TCS:"+id.
    List<AssociationDO> refObjs = MAOMRQueries.getReferencedObjectAssociations(getRepository(), "CITreatmentCampaignSet", treatmentCampaignSetDO.getId(), "CICampaign_Decision", formatCustomAssocNameForReferencedBy(getId()));
    for(AssociationDO refObj : refObjs) {
      CIReferenceDO ref = refObj.getReferencedObject();
      refList.add(ref.getId());
    }
    treatmentCampaignSetDO.setCampaignsReferencedBy(refList);

  }

}
