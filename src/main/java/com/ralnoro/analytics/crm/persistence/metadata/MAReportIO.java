/*
 * Persists a report as an OMR Group of public type CIDocument, with its resource files kept in the
 * application's Documents DAV folder. The MAReportBundleDO constructor creates and adds the group,
 * then saves the bundle. On save, updateOmrContent applies permissions and links the group to its
 * target flow through a "C_R:<flowId>" custom association. updateDavContent writes each resource
 * under a name prefixed with the report id. loadObject rebuilds the MAReportDO and its target from
 * the referenced association, and deleteDavContent removes the files by the same id prefix.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.MAReportBundleDO;
import com.ralnoro.analytics.crm.persistence.MAReportResource;
import com.ralnoro.analytics.crm.persistence.objects.DavConnectionDetails;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.analytics.crm.report.client.MAReportDO;
import com.ralnoro.ci.services.common.persistence.repository.FolderUtil;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ContentInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MAReportIO extends MASmartObjectIO implements MAReportIOInterface, Serializable {

  private static final long serialVersionUID = 1L;
  public static final String REPORT_OMR_TEMPLATE = "<Templates><Group><Notes/><ReferencedObjects/></Group><TransformationActivity><Extensions/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation></Templates>";

  public MAReportIO() throws RemoteException
  {
    super();
  }

  public MAReportIO(Object o) throws RemoteException { super(o); } 
  
  public MAReportIO(MAReportBundleDO bundleDO, RepositoryInterface omrRepos) throws ApplicationException, RemoteException {
    super();
    MAReportDO reportDO = bundleDO.getReportDO();
    _id = reportDO.getId();
    this.init(reportDO, omrRepos);
   
    // Saves with the report's own id, name and description and no folder.
    saveObjectWithDeleteOnFailure(bundleDO, reportDO.getId(), reportDO.getName(), reportDO.getDescription(), null);
  }

  protected void init(MAReportDO reportDO, RepositoryInterface repository) throws ApplicationException, RemoteException
  {
    try {
      OMIRepositoryInterface omirepository = (OMIRepositoryInterface) repository;
      
      // The group is named after the report, while the report id goes to the inherited init.
      Group group = (Group) omirepository.createMetadata(reportDO.getName(), "Group");
      super.init(group, reportDO.getId(), omirepository);
      
      group.setPublicType("CIDocument"); 
      
      add();
    } catch (ServiceException e) {
      throw new ApplicationException(e);    
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    }
  }

  /**
   * Needs the group loaded, otherwise it throws IllegalStateException. It saves the permissions
   * and then updates the repository object so they are stored. Service failures are wrapped in
   * ApplicationException.
   */
  public void assignUserGroupPermissions(List usersAndGroups) throws RemoteException, ApplicationException {
    try {
      this.assertRepositoryObjectLoaded();
      MetadataPermissions permissions = new MetadataPermissions(this);
      permissions.save(usersAndGroups);
      this.update();
    } catch (ServiceException e) {
      throw new ApplicationException( "Problem assiging user and group permissions", e);
    }
  }

  public MAReportDO loadObject() throws ApplicationException
  {
    try {
      this.assertRepositoryObjectLoaded();
      Map  metadataMap = OMRUtil.getMetadataWithValuesMapFromString( this.getConciseMetadataString());
      MAReportDO report = (MAReportDO) OMRUtil.loadDOFromMap( MAReportDO.class, metadataMap );
 
      // Only the first referenced association is read. When its owning object is a PrimaryType,
      // the target id comes from that object's extensions and the target name from its name.
      AssociationList customAssociations = ((Group) this.getRepositoryEntity()).getReferencedObjects();
      // customAssociations will have a single custom association
      if(customAssociations.size() >0) {
        CustomAssociation ca = customAssociations.get(0);
        Root owningObject = ca.getOwningObject();
        // An owning object that is not a PrimaryType leaves the target unset, and the prefix
        // lookup below is not tried.
        if (owningObject instanceof PrimaryType) {
          String id = MAOMRQueries.getCIId(owningObject.getExtensions());
          ((PrimaryType) owningObject).getPublicType();
          String flowName = ((PrimaryType) owningObject).getName();
          CIReferenceDO reference = new CIReferenceDO(id, flowName);
          report.setTarget(reference);
        }
      } else {// old style C_R link
        
      // With no referenced objects, it looks for a custom association whose name starts with
      // "C_R:". The four-character prefix is cut off, so "C_R:Flow1" gives "Flow1", which is then
      // looked up as a TransformationActivity name.
      CustomAssociation ca = findReferencedObjectWithPrefix("C_R:");
      if ( ca!=null ){
           String flowName= ca.getName().substring(4);   
          MAFlowIOInterface flowMI = (MAFlowIOInterface) MAOMRQueries.getMIFromName(flowName, "TransformationActivity", null, "<Templates><TransformationActivity><Notes/><Trees/><Steps/><ReferencedObjects/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation><Group><Trees/><Extensions/></Group><Tree><ParentTree/></Tree></Templates>", this.getRepository());
           // If no activity has that name, the target stays unset.
           if ( flowMI != null ){
            CIReferenceDO reference = new CIReferenceDO(flowMI.getId(), flowMI.getName());
            report.setTarget(reference);
          }
     }
          
      }

      report.setRepositoryID(getReposKey());
     
      return report;
        
      } catch (MdException e) {
      throw new ApplicationException(e);
  } catch (ServiceException e) {
      throw new ApplicationException(e);
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    }
  }

  /**
   * Saves the resources of the MAReportBundleDO to the reports DAV folder, prefixing
   * each resource name with the object ID. The resource flagged as the report URL
   * sets the report URL of the report.
   */
  protected void updateDavContent(BaseDO baseDO, String objectID, String description, FolderInterface newOMRfi) throws ApplicationException
  {
    // rename and updateDescription reload and re-save the bare MAReportDO: no resources to write
    MAReportBundleDO bundleDO = baseDO instanceof MAReportDO ? new MAReportBundleDO((MAReportDO) baseDO, null, null) : (MAReportBundleDO) baseDO;
    MAReportDO reportDO = bundleDO.getReportDO();
    List<MAReportResource> resources = bundleDO.getResources();

    try {
      // Null resources, as with a wrapped bare report, mean nothing is written to DAV.
      if (resources != null) {
        DavConnectionDetails dcd = this.getDavConnectionDetails();
        RepositoryInterface ri = dcd.getRepositoryInterface();
        IODavUtil ioDavUtil = new IODavUtil();

        FolderInterface folder = getReportsDAVFolder(ri);
        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
          MAReportResource res = (MAReportResource) iter.next();
          String resName = res.getResourceName();
          // Names are prefixed with the object id unless they already start with it, so for id
          // "R1" the name "chart.png" becomes "R1chart.png". deleteDavContent finds the files by
          // this prefix.
          if( ! resName.startsWith(objectID)){
              resName = objectID+resName;
          }
          ContentInterface content = ioDavUtil.persistByteArraytoDav(res.getResourceData(), folder, resName, ri);
          // The stored content's URL becomes the report URL on the bundle's report DO. If several
          // resources are flagged, the last one written wins.
          if( res.isReportUrl ()){
              String url = content.getEntityURL();
              reportDO.setReportUrl(url);
          }
        }
      }
    } catch (ServiceException e) {
      throw new ApplicationException(e);
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    }
  }

  // Saves the permissions and the link to the target flow in OMR.
  protected void updateOmrContent(BaseDO reportBundleDO, String objectID, String name, String description) throws ApplicationException {

    // A bare MAReportDO is wrapped with both other bundle arguments null, so the same steps serve
    // plain report saves.
    MAReportBundleDO bundleDO = reportBundleDO instanceof MAReportDO ? new MAReportBundleDO((MAReportDO) reportBundleDO, null, null) : (MAReportBundleDO)reportBundleDO;
    MAReportDO reportDO = bundleDO.getReportDO();
    List<UserAndGroupDO> userAndGroupDOs = bundleDO.getUserAndGroupDOs();
    
    try {
      // Permissions are applied only when the bundle carries a user and group list.
      if (null != userAndGroupDOs) {
        this.assignUserGroupPermissions(userAndGroupDOs);
      }
      
      // Requires the report to have a target whose flow exists in the repository. The association
      // name is built from that flow's id.
      MAFlowIOInterface flowMI = (MAFlowIOInterface) MAOMRQueries.getMIFromGUID(reportDO.getTarget().getId(), "TransformationActivity", "<Templates><TransformationActivity><Notes/><Trees/><Steps/><ReferencedObjects/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation><Group><Trees/><Extensions/></Group><Tree><ParentTree/></Tree></Templates>", this.getRepository());
      String caName = "C_R:" + flowMI.getId();
      CustomAssociation ca = flowMI.findCustomAssociationWithName(caName);
      // An association with this name on the flow is reused. Otherwise one is created and added to
      // the flow's custom associations.
      if ( ca==null ) {
        Root flowEntity = flowMI.getRepositoryEntity();
        List<CustomAssociation> customAssociations = flowEntity.getCustomAssociations();
        ca = (CustomAssociation) ((OMIRepositoryInterface)this.getRepository()).createMetadata(caName, "CustomAssociation");
        customAssociations.add(ca);
      }
      Group group = (Group) this.getRepositoryEntity(); 
      AssociationList flowAssocList = group.getReferencedObjects();
      // Listing the association among the group's referenced objects is what loadObject later
      // reads back as the target.
      flowAssocList.add(ca);
      // The inherited update receives the plain report DO, not the bundle.
      super.updateOmrContent(reportDO, objectID, name, description);
    } catch (MdException e) {
      throw new ApplicationException(e);
    } catch (ServiceException e) {
      throw new ApplicationException(e);
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    }
  }

  /**
   * Deletes every item in the Documents folder whose name starts with the report id. The folder is
   * updated and refreshed only when at least one item was removed. Needs the group loaded.
   */
  protected void deleteDavContent() throws ApplicationException {
    this.assertRepositoryObjectLoaded();
    DavConnectionDetails dcd = this.getDavConnectionDetails();
    RepositoryInterface ri = dcd.getRepositoryInterface();
    String reportId = getId();

    FolderInterface folder = getReportsDAVFolder(ri);
    try {
      List items = folder.getItems();
      if (items != null) {
        boolean itemsDeleted = false;
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
          ContentInterface content = (ContentInterface) iter.next();
          if (content.getName().startsWith(reportId)) {
            content.delete();
            itemsDeleted = true;
          }
        }
        if (itemsDeleted) {
          folder.update();
          folder.refresh();
        }
      }
    } catch (ServiceException e) {
      throw new ApplicationException(e);
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    }
  }

  protected boolean useNoteSanityId() {
    return false;
  }

  /**
   * Throws an unchecked IllegalStateException, which is not wrapped in ApplicationException, when
   * no repository object is loaded.
   */
  private void assertRepositoryObjectLoaded() {
    if (_repositoryObject == null) {
      throw new IllegalStateException("Repository object for MAReportIO is not loaded.");
    }
  }

  /**
   * Resolves the reports folder from "Documents" and the application folder name. Writes and
   * deletes use this same folder.
   */
  private FolderInterface getReportsDAVFolder(RepositoryInterface ri) throws ApplicationException {
    FolderDO folderDO = new FolderDO("Documents", FolderUtil.getAppFolderName());
    FolderInterface folder = (new IODavUtil()).getFolder(ri, folderDO);
    return folder;
  }

}
