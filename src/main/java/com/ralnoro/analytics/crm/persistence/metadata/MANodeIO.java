/*
 * Persists a flow node as an OMR TransformationStep and reads it back as a concise info object.
 * The NodeInfoBundleDO constructor first runs init. init creates the step, attaches it to the
 * activity of its campaign or flow, and tags it with a public type and a transform role. The
 * constructor then saves the bundle through saveObjectWithDeleteOnFailure. collectConciseData
 * flattens the node, its node data, its campaign and its flow into one attribute map, and
 * getConcise parses such a map back into a DO chosen by public type. Both DAV hooks do nothing, so
 * a node keeps all its data in OMR.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.OptimizeDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.MarketingCellNodeDataDOHelper;
import com.ralnoro.analytics.crm.flow.client.MemberTableDO;
import com.ralnoro.analytics.crm.flow.client.NodeConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.flow.client.NodeInfoBundleDO;
import com.ralnoro.analytics.crm.flow.client.VarRefDO;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.analytics.crm.schedule.client.ScheduleDO;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.impl.TransformationStepImpl;
import com.ralnoro.metadata.remote.impl.TransformationStepImpl_Stub;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

public class MANodeIO extends MASmartObjectIO implements MANodeIOInterface {

  private static final long serialVersionUID = 1L;
  public static final String NODE_OMR_TEMPLATE = "<Templates><TransformationStep><Notes/><Activities/></TransformationStep></Templates>";

  public MANodeIO() throws RemoteException
  {
    super();
  }
    
  public MANodeIO(Object o) throws RemoteException { super(o); }   
  
  public MANodeIO(TransformationStep o) throws RemoteException { super(o); }  
  
  public MANodeIO(TransformationStepImpl o) throws RemoteException { super(o); }  
  
  public MANodeIO(TransformationStepImpl_Stub o) throws RemoteException { super(o); } 

  /**
   * Builds and saves a new node in one step. The node id is passed as both the id and the name,
   * the node data's description is the description, and no folder is given.
   */
  public MANodeIO(NodeInfoBundleDO bundleDO, RepositoryInterface repos) throws ApplicationException, RemoteException {
    super();
    try {
    this.init(bundleDO, repos);
      saveObjectWithDeleteOnFailure(bundleDO, bundleDO.getNodeDO().getId(), bundleDO.getNodeDO().getId(), bundleDO.getNodeDataDO().getNodeDescription(), null);
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    }
  }

  // creates the node's TransformationStep in OMR from the nodeDO and links it to its flow
  protected void init(NodeInfoBundleDO bundleDO, RepositoryInterface repos) throws ApplicationException, RemoteException
  {
    try {
      NodeDO nodeDO = bundleDO.getNodeDO();
      String guid = nodeDO.getId();
      // A null id is only logged; creation goes on and the null id is passed to createMetadata.
      if (guid == null) { logMessage(Level.ERROR, "guid for MANodeIO is null", getClass().getName(), null); }

      OMIRepositoryInterface omirepository = (OMIRepositoryInterface) repos;
      
      // The node id doubles as the name of the new TransformationStep, and it is also the guid
      // handed to the inherited init.
      TransformationStep ts = (TransformationStep) omirepository.createMetadata(guid, "TransformationStep");
      super.init(ts, guid, omirepository);

      
      // A campaign takes precedence: when the bundle has one, its id selects the activity, and the
      // flow id is used only when there is no campaign.
      String flowId = (bundleDO.getCampaignDO() != null) ? 
          bundleDO.getCampaignDO().getId() : bundleDO.getFlowDO().getId();
      // Fetches the existing activity by GUID, with a template that loads its steps, trees and
      // owning associations, and then lists it in the step's Activities association.
      MASmartObjectIOInterface flowMI = MAOMRQueries.getMIFromGUID(flowId, "TransformationActivity", "<Templates><TransformationActivity><Notes/><Trees/><Steps/><ReferencedObjects/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation><Group><Trees/><Extensions/></Group><Tree><ParentTree/></Tree></Templates>", repos);
      ts.getActivities().add(flowMI.getRepositoryEntity());
 
      
      // set the CR visual type for the repository entity
      int nodeType = nodeDO.getNodeType();
      // Type 101 maps to CICommunicationNode and types 10, 11 and 18 map to CICellNode. Any other
      // type leaves the public type unset here. getConcise relies on CICommunicationNode to choose
      // the communication DO.
      if (nodeType == 101) {
        ts.setPublicType("CICommunicationNode");
      } else if (nodeType == 10 || 
          nodeType == 11 || 
          nodeType == 18)
      {
        ts.setPublicType("CICellNode");
      }

      // The raw node type is kept as the transform role as text, so type 18 is stored as "18".
      ts.setTransformRole( Integer.toString(nodeType));      
      add();
    } catch (MdException e) {
      throw new ApplicationException(e);
    } catch (ServiceException e) {
      throw new ApplicationException(e);
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    } 

  }
  
  /**
   * Parses the stored concise attribute string into a map and loads a DO from it. A
   * CICommunicationNode gets a CommunicationConciseInfoDO and every other public type gets a
   * NodeConciseInfoDO. Description and modification date come from this repository object rather
   * than the map. A null load result is returned as is.
   */
  public BaseDO getConcise() throws ApplicationException {
    try {
      String metadataString= this.getConciseMetadataString(); //get string of metadata attributes 
      Map  metadataMap = OMRUtil.getMetadataWithValuesMapFromString( metadataString );
      if ("CICommunicationNode".equals(getPublicType())) {
        CommunicationConciseInfoDO concise = (CommunicationConciseInfoDO) OMRUtil.loadDOFromMap( CommunicationConciseInfoDO.class, metadataMap );
        if (concise != null) {
          concise.setDescription(this.getDescription());
          concise.setDateModified(this.getDateModified());
        }
        return concise;
      } else {
        NodeConciseInfoDO concise = (NodeConciseInfoDO) OMRUtil.loadDOFromMap( NodeConciseInfoDO.class, metadataMap );
        if (concise != null) {
          concise.setDescription(this.getDescription());
          concise.setDateModified(this.getDateModified());
        }
        return concise;
      }
    } catch (RemoteException re) {
      throw new ApplicationException("RemoteException in MANodeIO:getConcise", re);
    }
  }
  
  /**
   * Builds the attribute map for a node from a NodeInfoBundleDO; any other BaseDO fails the cast.
   * Keys that start with an underscore are added on top of the attributes of the node and its node
   * data.
   */
  protected Map collectConciseData( BaseDO baseDO, String guid, String name, String description)
          throws ApplicationException, RemoteException {
      
    NodeInfoBundleDO bundleDO = (NodeInfoBundleDO) baseDO;
    NodeDO nodeDO = bundleDO.getNodeDO();
    Map metadataMap = OMRUtil.getMetadataWithValuesMap( nodeDO );
    int nodeType = nodeDO.getNodeType();
    NodeDataDO nodeDataDO = bundleDO.getNodeDataDO();
    // Writes the guid and description back into the caller's node data. The bundle itself is
    // therefore changed, and _id below always equals guid.
    nodeDataDO.setNodeId(guid);
    nodeDataDO.setNodeDescription(description);
    
    CampaignDO campDO = bundleDO.getCampaignDO();
    FlowDO flowDO = bundleDO.getFlowDO();
    // Node data attributes are merged after the node's own attributes, so on a shared key the node
    // data value wins.
    metadataMap.putAll( OMRUtil.getMetadataWithValuesMap( nodeDataDO ) );
    
    // The campaign id, code and hidden flag are added only when the node belongs to a campaign.
    if (campDO != null){
       metadataMap.put( "_campaignId", campDO.getId() );
       metadataMap.put( "_campCode", campDO.getCode() );
       metadataMap.put("_hidden", campDO.isHidden());
    }
     

    // get attributes for cml
    metadataMap.put( "_id", nodeDataDO.getNodeId() );
    metadataMap.put( "_name", nodeDataDO.getNodeName() );
    metadataMap.put( "_nodeType", new Integer(nodeType) );
    metadataMap.put( "_flowId", flowDO.getId() );
    metadataMap.put( "_flowName", flowDO.getName() );
    
    //put 'server effective' folder location if cell node so partial folder paths are used
    if ( MarketingCellNodeDataDOHelper.isMarketingCell( nodeType ) ) {
      if (campDO != null){
        metadataMap.put( "_folderDO", campDO.getFolder() );
        } else {
        metadataMap.put( "_folderDO", flowDO.getFolderDO() );
      }
    }
    // if communication node; add extra comm stuff
    else if ( nodeType == 101 ) {
      metadataMap.put( "_campaignName", campDO.getName() );
      CommunicationDO cdo = (CommunicationDO)nodeDataDO; 
      CommunicationDefinitionDO cddo = cdo.getCommunicationDefinition();
      String definitionName = (cddo == null ? null : cddo.getName());
      metadataMap.put( "_definitionName", definitionName );

      String definitionId = (cddo == null ? null : cddo.getId());
      metadataMap.put( "_definitionId", definitionId );

      ScheduleDO sdo = cdo.getSchedule();
      // Start and end dates are added only when a schedule exists.
      if( null != sdo ){        
        metadataMap.put( "_startDate", sdo.getStartDate() );
        metadataMap.put( "_endDate", sdo.getEndDate() );  
      }
      OptimizeDO  optimizeDO = cdo.getOptimizeData();
      List scores = null;
      List scoreVarInfoIds = new ArrayList();
      if( null != optimizeDO ){
        scores = optimizeDO.getScores();
      }
      // _scoreVarInfoIds is set only when there is a score list, and null entries are skipped. For
      // example, scores [a, null, b] give the ids of a and b.
      if( null != scores ){
        for( int j=0; j <scores.size();j++){
            VarRefDO varRefDO = (VarRefDO)scores.get( j );
            if( varRefDO != null ){ 
              scoreVarInfoIds.add(varRefDO.getVarInfoId());            
            }
        }
        //add the list 
        metadataMap.put( "_scoreVarInfoIds", scoreVarInfoIds );
      }
      String channelName = (cddo == null ? null : cddo.getChannelName());
      metadataMap.put( "_channelName", channelName );
    }    

    // A dirty node gets no _memberTable key at all. A clean node with no member table gets the key
    // with a null value.
    if (! nodeDO.getDirty() ){ //don't add this if dirty (can't retrieve data)
      MemberTableDO memberTableDO = nodeDataDO.getMemberTableDO();
      String memberTable = (memberTableDO == null ? null : memberTableDO.getTableName());
      metadataMap.put( "_memberTable", memberTable );
    }

    return metadataMap;
  }

  /**
   * Nodes store nothing in DAV, so deleting or updating one has no DAV side.
   */
  protected void deleteDavContent() throws ApplicationException {
    //noop
  }

  protected void updateDavContent(BaseDO baseDO, String objectID, String description, FolderInterface newOMRfi) throws ApplicationException {
    // noop
  }

  protected boolean useNoteSanityId() {
    return false;
  }

  /**
   * Returns early when the name is unchanged. Otherwise it reloads the node and fails with
   * OBJECT_DOES_NOT_EXIST if nothing loads. It then saves again with the id in both the id and
   * name positions, as the constructor does.
   */
  public void rename(String name) throws ApplicationException, RemoteException {
    if (this.hasNotChanged(name, this.getName())) {
      return;
    }
    BaseDO baseDO = this.loadObject();
    if (baseDO == null) {
      throw new UserException(ErrorCode.OBJECT_DOES_NOT_EXIST);
    }
    this.saveObject(baseDO, this.getId(), this.getId(), this.getDescription(), null);
  }


}
