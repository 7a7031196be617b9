package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.ChannelDefinitionDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.CustomNodeDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.NodeDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.NodeDefinitionDO;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * NodeDefinition for the Marketing Automation application.
 * Extends the base implementation for working with objects in design mode.
 * 
 */
public class NodeDefinitionIO extends MALWDefinitionIO
  implements MALWDefinitionIOInterface, Serializable {

  private static final long serialVersionUID = 1L;

  public NodeDefinitionIO() throws RemoteException {
  }

  public NodeDefinitionIO(Object repositoryObject) throws RemoteException {
    super(repositoryObject);
  }

  public NodeDefinitionIO(NodeDefinitionDO nodeDefDO, String id, String name, String description,
      RepositoryInterface omrRepos) throws ApplicationException, RemoteException {

    // Setting _id before init makes getId return this value directly, without falling back to the
    // repository object.
    _id = id;
    this.init("CINodeDefinition", id, name, omrRepos);
    // The folder argument is null here, unlike the folder-based creators in this package.
    saveObjectWithDeleteOnFailure(nodeDefDO, id, name, description, null);

  }


  public NodeDefinitionIO(ChannelDefinitionDO channelDefDO, String id, String name,
      String description, RepositoryInterface omrRepos) throws ApplicationException,
      RemoteException {

    _id = id;
    this.init("CINodeDefinition", id, name, omrRepos);
    saveObjectWithDeleteOnFailure(channelDefDO, id, name, description, null);

  }

  /**
   * Overrides {@link MASmartObjectIO#getId() MASmartObjectIO.getId()} for ChannelDefDO's where we
   * do not have access to the metadata.
   * 
   * @return String The communication channel definition ID
   */
  public String getId() throws ApplicationException {
    try {
      if (_id == null) {
        // A name starting with "_" doubles as the id and is cached in _id. Any other name defers
        // to super.getId() on every call, with no caching.
        if (getName().startsWith("_")) {
          _id = getName();
        } else {
          return super.getId();
        }
      }
      return _id;
    } catch (RemoteException e) {
      throw new ApplicationException(e);
    }

  }

  public BaseDO getConcise() throws ApplicationException {
    try {
      // No concise object is built when the note id check fails.
      if (!isNoteIdSane())
        return null;
      String metadataStr = getConciseMetadataString();
      if (metadataStr == null)
        return null;
      Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataStr);
      if (metadataMap == null)
        return null;
      // tag on the extra thing for the tooltip now
      // check for existence of marker and "upgrade" if not present
      if (metadataMap.get("_tooltip") == null) {
        // This calls super.loadObject() rather than this.loadObject(), because the override calls
        // getConcise and would recurse back here.
        BaseDO baseDO = super.loadObject();
        if (baseDO instanceof NodeDefinitionDO) {
          NodeDefinitionDO nodeDefDO = (NodeDefinitionDO) baseDO;
          // This re-save passes the id as both id and name, with an empty description, so it is
          // the save path that rewrites the concise metadata.
          saveObject(nodeDefDO, nodeDefDO.getId(), nodeDefDO.getId(), "", null);
        } else if (baseDO instanceof ChannelDefinitionDO) {
          ChannelDefinitionDO channelDefDO = (ChannelDefinitionDO) baseDO;
          saveObject(channelDefDO, channelDefDO.getId(), channelDefDO.getId(), "", null);
        } else
          return null;

        //read metadata again since saving may have changed it
        metadataStr = getConciseMetadataString();
        if (metadataStr == null)
          return null;
        metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataStr);
        if (metadataMap == null)
          return null;
      }

      // A missing _nodeType is what marks the entry as a channel definition rather than a node
      // definition.
      Integer nodeType = (Integer) metadataMap.get("_nodeType");
      if (nodeType != null) {
        // has a useful node types, create a concise of the appropriate type.
        Class conciseClassName;
        // 100 is the custom node type
        if (nodeType.intValue() == 100) {
          conciseClassName = CustomNodeDefinitionConciseInfoDO.class;
        } else {
          conciseClassName = NodeDefinitionConciseInfoDO.class;
        }
        NodeDefinitionConciseInfoDO nodeDefDO = (NodeDefinitionConciseInfoDO) OMRUtil
            .loadDOFromMap(conciseClassName, metadataMap);
        // The modified date comes from the repository object, not from the metadata map.
        nodeDefDO.setDateModified(getDateModified());
        return nodeDefDO;
      } else {
        // has no node type - it's a channel, return an incomplete
        // ChannelDefinitionDO.
        ChannelDefinitionDO channelDefDO = (ChannelDefinitionDO) OMRUtil.loadDOFromMap(
            ChannelDefinitionDO.class, metadataMap);
        return channelDefDO;
      }

    } catch (RemoteException re) {
      throw new ApplicationException(
          "RemoteException in MALWDefinitionIO:getBusinessContextConcise", re);
    }

  }

  public BaseDO loadObject() throws ApplicationException {

    //try the concise version, in case it is a channelDef
    BaseDO concise = getConcise();
    // Channel definitions are returned in their concise form. A null concise still falls through
    // to the full load.
    if (concise instanceof ChannelDefinitionDO)
      return concise;

    // Else go ahead and load the full object.
    return super.loadObject();
  }

  /**
   * Only node definitions get DAV content. For channel definitions this update is a no-op.
   */
  protected void updateDavContent(BaseDO baseDO, String id, String description, FolderInterface newOMRfi) throws ApplicationException {

    //don't write attachments for channelDefs
    if (!(baseDO instanceof ChannelDefinitionDO)) {
      super.updateDavContent(baseDO, id, description, newOMRfi);
    }

  }

}
