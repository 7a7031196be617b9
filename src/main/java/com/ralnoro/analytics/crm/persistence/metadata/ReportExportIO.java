/*
 * Persists report exports as repository Group entities of public type CIReportExport. The creating
 * constructor builds the Group, attaches one custom association named from the export id, adds the
 * Group to the repository and then saves the data object into the given folder. getConcise builds
 * a light info object from the stored concise metadata plus live name, description, modify date
 * and parent folder. loadObject lets the superclass load the full object, then fills in its
 * folder, modification date and a usage count taken from a repository search.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * Class that contains OMR specific logic related to persistence of ReportExport objects.
 */

public class ReportExportIO extends MASmartObjectIO implements ReportExportIOInterface, Serializable {

  private static final long serialVersionUID = 1L;
  
  public static final String REPORTEXPORT_OMR_TEMPLATE = 
      "<Templates>"
      +"<Group>"
        +"<Notes/>"
        +"<CustomAssociations/>"
        +"<Trees/>"
      +"</Group>"
      +"<Tree>"
        +"<ParentTree/>"
      +"</Tree>"
      +"</Templates>";
  
  public ReportExportIO() throws RemoteException {
  }

  public ReportExportIO(Object repositoryObject) throws RemoteException {
    super(repositoryObject);
  }

  public ReportExportIO(ReportExportDO reportExportDO, FolderInterface folder) throws ApplicationException, RemoteException {
    try {
      OMIRepositoryInterface omirepository = (OMIRepositoryInterface)folder.getRepository();

      // The Group takes the data object's name, while its id is passed separately to init below.
      MetadataInterface metadata = omirepository.newMetadata(null, reportExportDO.getName(), "Group");
      Group omrReportExport = (Group)metadata.getRepositoryEntity();
     
      // Binds this IO to the new Group and repository so that add() and the save below work on
      // that entity.
      super.init(omrReportExport, reportExportDO.getId(), omirepository);
      omrReportExport.setPublicType("CIReportExport");
      String caName = formatCustomAssocName(reportExportDO.getId());
      CustomAssociation ca = (CustomAssociation)omirepository.createMetadata(caName, "CustomAssociation");
      // The association is attached before add(), so it is stored together with the Group.
      omrReportExport.getCustomAssociations().add(ca);
      add();
      saveObjectWithDeleteOnFailure(reportExportDO
          , reportExportDO.getId()
          , reportExportDO.getName()
          , reportExportDO.getDescription()
          , folder);
      
    } catch (ServiceException e) {
      // ServiceException and MdException are both wrapped with the same message, so callers only
      // ever see ApplicationException.
      throw new ApplicationException("ReportExport Persistence Failure", e);
    } catch (MdException e) {
      throw new ApplicationException("ReportExport Persistence Failure", e);
    }
  }

  
  public BaseDO getConcise() throws ApplicationException {

    try {
      String metadataString = getConciseMetadataString();
      Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataString);
      ReportExportConciseInfoDO concise = null;
      // A null map means no usable concise metadata, so null is returned instead of a half-filled
      // object.
      if (metadataMap != null) {
        concise = (ReportExportConciseInfoDO) OMRUtil.loadDOFromMap(
            ReportExportConciseInfoDO.class, metadataMap);
      } else {
        return null;
      }
      // Name, description, date and folder are read from the live entity and overwrite any values
      // the map loaded.
      FolderDO folderDO = OMRFolderUtil.getParentFolderDO(getRepositoryEntity());
      concise.setName(getName());
      concise.setDescription(getDescription());
      concise.setDateModified(getModifyDate());
      concise.setFolder(folderDO);
      return concise;
    } catch (Exception e) {
      //catch an internal error
      throw new ApplicationException("Exception in ReportExportIO:getConcise", e);
    }
  }

  public BaseDO loadObject() throws ApplicationException {

    BaseDO baseDO;

    baseDO = super.loadObject();
    // A null result is passed straight through, with no folder lookup or usage count.
    if (baseDO == null)
      return null;

    try {
      // The casts below assume the superclass loaded a ReportExportDO; a ClassCastException is not
      // one of the exceptions caught here.
      FolderDO folderDO = OMRFolderUtil.getParentFolderDO(getRepositoryEntity());
      ((ReportExportDO) baseDO).setFolder(folderDO);
      ((ReportExportDO) baseDO).setDateModified(getDateModified());
      ((ReportExportDO) baseDO).setUsageCount(getUsageCount(getId()));
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    } catch (MdException e) {
      throw new ApplicationException(e);
    } catch (ServiceException e) {
      throw new ApplicationException(e);
    }

    return baseDO;
  }

  /*
   * Format what the custom association name would be for the object that this object associates to.
   * 
   * @param reportExportId the report export's id
   * 
   * @return the formatted custom association name
   */
  static String formatCustomAssocName(String reportExportId) throws RemoteException,
      ApplicationException {
    // For example, "R9" becomes "ReportExport_R9".
    return getCustomAssocPrefix() + reportExportId;
  }

  /**
   * formatCustomAssocName uses this prefix, so the association created in the constructor is named
   * from it.
   */
  static String getCustomAssocPrefix() {

    return "ReportExport_";
  }

  /**
   * @return int ReportExport usage count
   */
  private int getUsageCount(String reportExportId) throws RemoteException,
      ServiceException {

    int usageCount = 0;

    OMIRepositoryInterface repos = (OMIRepositoryInterface) getRepository();

    // Look for reference using extension
    StringBuffer filterString = new StringBuffer("<XMLSelect search=\"");
    // The search matches objects that have a referenced object whose owning Group has an extension
    // named with the id; for id "R9" the predicate ends in Extension[@Name='R9'].
    filterString.append("*[ReferencedObjects/*/OwningObject/Group/Extensions/Extension[@Name='"
        + reportExportId + "']]");
    filterString.append("\"/>");

    Filter filter = new Filter();
    filter.setExplicitSearchString("omi", filterString.toString());
    filter.setOMRFlags(144);
    // The search runs over type Root with the explicit omi search string set above.
    filter.setType("Root");

    // The repository returns the match count directly, so the initial zero is always replaced by
    // that count.
    usageCount = repos.getCountNoSecurity(filter, "");

    return usageCount;
  }
}
