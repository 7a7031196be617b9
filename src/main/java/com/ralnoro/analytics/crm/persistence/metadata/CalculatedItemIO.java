/*
 * Persists a calculated item as a metadata Group with public type CICalculatedItem and reads it
 * back as a concise summary or a full object. Creating one builds the Group plus a
 * CustomAssociation named Calc_<id>, writes it, then saves its properties. Loading parses the
 * concise metadata string into a map and fills the data object, then adds two reference lists from
 * association queries and a usage count summed from two server counts. Updates write the
 * referenced-items list under the Calc_ prefix before the inherited update; the DAV hooks are left
 * empty.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemConciseInfoDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalculatedItemIO extends MASmartObjectIO implements CalculatedItemIOInterface, Serializable {

  private static final long serialVersionUID = 1L;

  public CalculatedItemIO() throws RemoteException {
    super();
  }

  public static final String CALCITEM_OMR_TEMPLATE = "<Templates><Group><Notes/><Trees/><CustomAssociations/></Group></Templates>";

  public CalculatedItemIO(Object repositoryObject) throws RemoteException {
    super(repositoryObject);
  }

  /**
   * Empty override: deleting a calculated item removes no DAV content.
   */
  @Override
  protected void deleteDavContent() throws ApplicationException {
  }

  @Override
  public BaseDO getConcise() throws ApplicationException {
    // Returns null when the metadata string yields no map; otherwise the concise object takes its
    // fields from the map and its modified date from this object. Any failure is rethrown as
    // ApplicationException.
    try {
      String metadataString = getConciseMetadataString();
      Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataString);
      CalculatedItemConciseInfoDO concise = null;

      if (metadataMap != null) {
        concise = (CalculatedItemConciseInfoDO) OMRUtil.loadDOFromMap(CalculatedItemConciseInfoDO.class,
            metadataMap);
        concise.setDateModified(getDateModified());
      }
      return concise;
    } catch (Exception e) {
      throw new ApplicationException("Exception in CalculatedItemIO:getConcise", e);
    }
  }

  @Override
  public BaseDO loadObject() throws ApplicationException {
    try {
      String metadataString = getConciseMetadataString();
      Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataString);
      CalculatedItemDO calcItemDO = null;

      // Without a metadata map there is nothing to load, so null is returned before any reference
      // or usage query runs.
      if (metadataMap != null) {
        calcItemDO = (CalculatedItemDO) OMRUtil.loadDOFromMap(CalculatedItemDO.class, metadataMap);
      } else {
        return null;
      }

      // References are filled in before the usage count; both query the repository with the id
      // read from the map.
      populateReferences(calcItemDO);
      calcItemDO.setUsageCount(getUsageCount(calcItemDO.getId()));
      return calcItemDO;

    } catch (Exception e) {
      throw new ApplicationException("Exception in CalculatedItemIO:getConcise", e);
    }
  }

  /**
   * Empty override: a calculated item has no DAV content to update.
   */
  @Override
  protected void updateDavContent(BaseDO baseDO, String id, String description, FolderInterface newOMRfi)
      throws ApplicationException {
    
  }

  @Override
  protected void updateOmrContent(BaseDO baseDO, String id, String name, String description) throws ApplicationException {
    // The referenced-items list is written before the inherited update; baseDO must be a
    // CalculatedItemDO or the cast throws ClassCastException.
    MAOMRQueries.updateReferencedObjectsListInOMR(((CalculatedItemDO) baseDO).getCalculatedItemsReferenced(), this,
        getCustomAssocPrefix());
    super.updateOmrContent(baseDO, id, name, description);
  }

  public CalculatedItemIO(CalculatedItemDO ciDO, FolderInterface folder) throws ApplicationException,
      RemoteException {

    // ServiceException and MdException are both rethrown as ApplicationException with the same
    // message.
    try {
      OMIRepositoryInterface omirepository = (OMIRepositoryInterface) folder.getRepository();
      /* Create an Group('calculatedItemName') in OMR */
      MetadataInterface metadata = omirepository.newMetadata(null, ciDO.getName(), "Group");
      Group omrCalcItem = (Group) metadata.getRepositoryEntity();

      // Binds this object to the new Group, the item's id and the repository, which add() and the
      // save below act on.
      super.init(omrCalcItem, ciDO.getId(), omirepository);
      
      // CICalculatedItem is the public type the association queries in populateReferences search
      // on.
      omrCalcItem.setPublicType("CICalculatedItem");

      /* Create an Association named Calc_<ciId> in Group('calculatedItemName') */
      String caName = formatCustomAssocName(ciDO.getId());
      CustomAssociation ca = (CustomAssociation) omirepository.createMetadata(caName, "CustomAssociation");
      // The association is attached before add(), so it is in place when the Group is written.
      omrCalcItem.getCustomAssociations().add(ca);

      /* Write the Group("calculatedItemName") object to the Metadata Server */
      this.add();

      // persist the object's properties; the new object is deleted again if saving fails
      saveObjectWithDeleteOnFailure(ciDO, ciDO.getId(), ciDO.getName(), ciDO.getDescription(), folder);
      
    } catch (ServiceException e) {
      throw new ApplicationException("CalcItem Persistence Failure", e);
    } catch (MdException e) {
      throw new ApplicationException("CalcItem Persistence Failure", e);
    }
  }

  /**
   * Id "A1" gives "Calc_A1".
   */
  static String formatCustomAssocName(String calcItemId) throws
      RemoteException, ApplicationException {
    return getCustomAssocPrefix() + calcItemId;
  }

  /**
   * Prefix shared by formatCustomAssocName and the reference update in updateOmrContent.
   */
  static String getCustomAssocPrefix() {
    return "Calc_";
  }

  /**
   * Fills two id lists on ciDO: calculatedItemsReferenced from the defining objects of
   * CICalculatedItem associations keyed by this item's id, and referencedBy from objects reached
   * through the Calc_<id> association.
   */
  private void populateReferences(CalculatedItemDO ciDO) throws ApplicationException,
      RemoteException, MdException {
    List<String> assocList = new ArrayList<String>();

    /*Get all Calculated items referenced from this Calculated Item */
    List<AssociationDO> assocObjs = MAOMRQueries.getAssociations(getRepository(),
        "CICalculatedItem", null, "CICalculatedItem", ciDO.getId(), null);
    // One id per association in query order; duplicates are kept.
    for (AssociationDO assoc : assocObjs) {
      CIReferenceDO refDO = assoc.getDefiningObject();
      assocList.add(refDO.getId());
    }
    ciDO.setCalculatedItemsReferenced(assocList);

    /* Get all the inverse of reference */
    try {
      List<String> refList = new ArrayList<String>();
      List<AssociationDO> refObjs = MAOMRQueries.getReferencedObjectAssociations(getRepository(), "CICalculatedItem", ciDO.getId(), null, 
    		  formatCustomAssocName(ciDO.getId()));
      for (AssociationDO refObj : refObjs) {
        CIReferenceDO refDO = refObj.getReferencedObject();        
        // Each referenced object is looked up as a Group by its GUID to learn its public type.
        MASmartObjectIOInterface io = MAOMRQueries.getMIFromGUID(refDO.getId(), "Group", 
              "<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>", getRepository().getServer());
        if (io != null) {
        	// a shared definition is reported through its first business context definition
        	if (io.getPublicType().equals("CISharedDefinition")) {
        		List<MALWDefinitionIO> bcMIs = MAOMRQueries.getBcMIs(getRepository().getServer(), io.getId());
        		// A shared definition with no business-context definitions adds nothing to
        		// referencedBy.
        		if (bcMIs != null && !bcMIs.isEmpty()) {    		        			
        			refList.add(bcMIs.get(0).getId());
        		}
        	}
        	else {
        		refList.add(refDO.getId());
        	}
        }
        else {
        	// When the lookup finds nothing, the raw referenced id is still recorded.
        	refList.add(refDO.getId());
        }
      }
      ciDO.setReferencedBy(refList);

    } catch (ServiceException e) {
      // Only ServiceException is wrapped here; RemoteException and MdException propagate as
      // declared.
      throw new ApplicationException(e);
    }
  }

  /**
   * Counts Groups whose custom associations are owned by a Group carrying an Extension named with
   * this item's id, then TransformationActivity objects matching the same search, and returns the
   * sum, e.g. 2 Groups and 1 activity give 3.
   */
  private int getUsageCount(String ciId) throws RemoteException, ServiceException {
    int usageCount = 0;
    
    OMIRepositoryInterface repos = (OMIRepositoryInterface) getRepository();

    StringBuffer filterString = new StringBuffer("<XMLSelect search=\"");
    filterString.append("*[ReferencedObjects/CustomAssociation/OwningObject/Group/Extensions/Extension[@Name='" + ciId + "']]");
    filterString.append("\"/>");
    Filter filter = new Filter();
    filter.setExplicitSearchString("omi", filterString.toString() );
    filter.setOMRFlags(128);
    filter.setType("Group");
    
    // The Group count is taken through the repository's server, the activity count below through
    // the repository itself.
    usageCount = ((MetadataServerInterface)repos.getServer()).getCountNoSecurity(filter, "");

    /* Search for transformation activity */
    filter.setType("TransformationActivity");
    usageCount = usageCount + repos.getCountNoSecurity(filter, ""); 

    return usageCount;
  }

}
