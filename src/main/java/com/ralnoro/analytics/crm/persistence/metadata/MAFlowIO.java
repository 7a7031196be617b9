/*
 * Persists a marketing campaign or a flow diagram, carried as a CampaignBundle, as a
 * TransformationActivity in the metadata repository, and reads it back. The activity's concise
 * metadata lives in TextStore notes, its nodes are TransformationSteps linked to it, and its full
 * object list is stored as DAV content. A campaign gets transform role CICampaign and a public
 * type chosen from its campaign kind; a diagram gets public type CIDiagram and an inbound or
 * outbound role, and most query methods branch on these values. The creating constructor sets _id,
 * runs init to build the activity, its Camp_Links_ custom association and any campaign text store,
 * and then saves the bundle. updateOmrContent pairs each NodeDO with the NodeDataDO that follows
 * it in the bundle's node list, and updateDavContent writes campaign, flow and nodes in the order
 * loadObject removes them. The updateCampaignDOOnly flag persists across calls and stops
 * updateOmrContent from saving or pruning node steps.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.cm.client.ApprovalStepDO;
import com.ralnoro.analytics.crm.cm.client.AudienceDO;
import com.ralnoro.analytics.crm.cm.client.CampaignConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDOHelper;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.cm.client.VersionEntryDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.ExportDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.analytics.crm.flow.client.ExportNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.FlowConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.flow.client.LinkNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.MarketingCellNodeDataDO;
import com.ralnoro.analytics.crm.flow.client.MarketingCellNodeDataDOHelper;
import com.ralnoro.analytics.crm.flow.client.MemberTableDO;
import com.ralnoro.analytics.crm.flow.client.NodeConciseInfoDO;
import com.ralnoro.analytics.crm.flow.client.NodeDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.flow.client.NodeInfoBundleDO;
import com.ralnoro.analytics.crm.flow.inbound.client.AddStagedTreatmentsNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ArbitrationGroupDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ReplyNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.StandardReplyDO;
import com.ralnoro.analytics.crm.flow.inbound.client.StartNodeDataDO;
import com.ralnoro.analytics.crm.flow.inbound.client.SubDiagramNodeDataDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.analytics.crm.persistence.objects.PersistenceDO;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.analytics.crm.util.client.PromptHelper;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.UnexpectedSubstitutionException;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Level;
import org.xml.sax.SAXException;

/**
 * Relies on the inherited _id, _repositoryObject and repository accessors of MASmartObjectIO; the
 * protected updateOmrContent, updateDavContent, updatePermissions and collectConciseData methods
 * below override that base class and call back into it.
 */
public class MAFlowIO extends MASmartObjectIO implements MAFlowIOInterface 
{
	private static final long serialVersionUID = 2L;

	/**
	 * Created on the first getIODavUtil call and reused by every later call on this instance.
	 */
	private IODavUtil _ioDavUtil = null;
	
	/**
	 * Prefix of the per-object custom association that lists linked marketing cells; for a guid of
	 * "abc" the association is named "Camp_Links_abc".
	 */
	public static final String CUSTOM_ASSOCIATION_CAMPAIGN_TO_LINKEDCELLS_PREFIX = "Camp_Links_";
	
	public static final String MATYPE = "MAType";
	
	/** 
	 * TextRole and TextType of the metadata TextStores.
	 */
	public static final String MAMETADATA = "MAMetadata";
	/**
	 * Name of the TextStore holding campaign concise metadata; it is attached only to activities
	 * whose bundle carries a campaign DO.
	 */
	public static final String MACAMPAIGNMETADATA = "MACampaignMetadata";
	/**
	 * Name of the TextStore holding flow concise metadata; campaigns write it too, so flow
	 * attributes and getFlowConcise work for both kinds.
	 */
	public static final String MAFLOWMETADATA = "MAFlowMetadata";

	/**
	 * Metadata type passed to createMetadata when init builds the repository entity.
	 */
	public static final String METADATA_TYPE = "TransformationActivity";

	/**
	 * TransformRole identifying an outbound AIO.
	 */
	public static final String CIOUTBOUNDDIAGRAM = "CIOutBoundDiagram";
	
	/**
	 * TransformRole identifying an inbound AIO.
	 */
	public static final String CIINBOUNDDIAGRAM = "CIInboundDiagram";
	
	/**
	 * IS refresh interval used during DAV operations, in seconds.
	 */
	private static int TUNING_FILES_REFRESH_SEC = 300;
	
	/**
	 * When true, updateOmrContent still writes the activity, associations and base content but
	 * neither saves, creates nor prunes node steps. It stays set across saves until
	 * setUpdateCampaignDOOnly changes it.
	 */
	private boolean updateCampaignDOOnly = false;

	/**
	 * Repository template naming the associations fetched with a full activity: notes, trees,
	 * steps, referenced objects, custom associations with their owning object, and groups with
	 * their trees and extensions.
	 */
	public static final String FLOW_OMR_TEMPLATE = "<Templates><TransformationActivity><Notes/><Trees/><Steps/><ReferencedObjects/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation><Group><Trees/><Extensions/></Group><Tree><ParentTree/></Tree></Templates>";

	/**
	 * Lighter variant of the full template that leaves out the activity's Steps and the Group
	 * section.
	 */
	public static final String FLOW_OMR_CONCISE_TEMPLATE = "<Templates><TransformationActivity><Notes/><Trees/><ReferencedObjects/></TransformationActivity><CustomAssociation><OwningObject/></CustomAssociation><Tree><ParentTree/></Tree></Templates>";


	/**
	 * Both init and updateLinkedCellAssociations build the name through this method, so
	 * findCustomAssociationWithName locates the association init created.
	 */
	public static String getNameForCampToLinksAssocation( String guid )
	{
		return CUSTOM_ASSOCIATION_CAMPAIGN_TO_LINKEDCELLS_PREFIX + guid;
	}
	
	/**
	 * Constructor for flow or campaign persistence.
	 * */
	public MAFlowIO( CampaignBundle bundle, FolderInterface folderInterface ) throws ApplicationException, RemoteException
	{
		// Campaign fields take precedence; the flow DO is read only when the bundle has no
		// campaign, and then it must be non-null.
		CampaignDO campDO = bundle.getCampRefDataDO();
		String id, name, description;
		
		if( campDO != null )
		{
			id = campDO.getId();
			name = campDO.getName();
			description = campDO.getDescription();
		}
		else
		{
			FlowDO flowDO = bundle.getFlowDO();
			id = flowDO.getId();
			name = flowDO.getName();
			description = flowDO.getDescription();
		}


		// Setting _id before init lets getId return it directly instead of reading it back from
		// campaign metadata.
		_id = id;
		
		// The repository entity, its custom association and any campaign text store must exist
		// before the save below writes content into them.
		init( bundle, id, name, folderInterface.getRepository() );
		
		// Persists the bundle against the entity just created, with the same id, name and
		// description that init used.
		saveObjectWithDeleteOnFailure( bundle, id, name, description, folderInterface );
	}
	
	/**
	 * Constructor for wrapping existing objects.
	 * */
	public MAFlowIO( Object repositoryObject ) throws RemoteException
	{
		super( repositoryObject );
	}

	/**
	 * Builds an unbound instance through the base no-argument constructor; init or a repository
	 * object is needed before any repository call.
	 */
	public MAFlowIO() throws RemoteException
	{
		super();
	}

	/**
	 * Builds a new TransformationActivity for the bundle, sets its public type and transform role,
	 * attaches its link association and, for campaigns, the campaign metadata note, then adds it.
	 * Checked repository errors surface as ApplicationException.
	 */
	protected void init( CampaignBundle bundle, String guid, String name,
			                 RepositoryInterface repository ) throws ApplicationException, RemoteException
	{
		try
	  	{
			// The repository must be an OMIRepositoryInterface; any other type throws
			// ClassCastException, which the catch clauses below do not convert.
			OMIRepositoryInterface omirepository = (OMIRepositoryInterface) repository;
			FlowDO flowDO = bundle.getFlowDO();
			CampaignDO campDO = bundle.getCampRefDataDO();
			
			TransformationActivity ta = (TransformationActivity)omirepository.createMetadata( name, 
	  				                                                                    METADATA_TYPE);
			
			// Campaign kinds map to public types: selectionCampaign gives CICampaign_Selection,
			// decisionCampaign gives CICampaign_Decision, decisionTreatmentCampaign gives
			// CICampaign_DecisionTreatment, and any other kind gives plain CICampaign.
			if( campDO != null )
			{
				String campType = CampaignDOHelper.getCampaignType(campDO);
				if("selectionCampaign".equals(campType))
					ta.setPublicType("CICampaign_Selection");
				else if("decisionCampaign".equals(campType))
					ta.setPublicType("CICampaign_Decision");
				else if("decisionTreatmentCampaign".equals(campType))
					ta.setPublicType("CICampaign_DecisionTreatment");
				else
					ta.setPublicType("CICampaign"); 
				// Every campaign, whatever its public type, gets transform role CICampaign, which
				// is what isCampaign tests.
				ta.setTransformRole( "CICampaign" ); //$NON-NLS-1$
			}
			else
			{
				// Diagrams share one public type and are told apart only by transform role.
				ta.setPublicType("CIDiagram");
				
				// Only the exact flow type "ibFlow" gives an inbound role; every other value gives
				// outbound, and a null flow type throws NullPointerException.
				if( flowDO.getFlowType().equals( "ibFlow" ) )
				{
					ta.setTransformRole( "CIInboundDiagram" ); //$NON-NLS-1$
				}
				else
				{
					ta.setTransformRole( "CIOutBoundDiagram" ); //$NON-NLS-1$
				}
			}
			
	        // Binds the new activity, guid and repository in the base class before any associated
	        // objects are attached.
	        super.init( ta, guid, omirepository );
	        
	        // The link association starts empty; updateLinkedCellAssociations fills it from the
	        // link nodes on each content update.
	        List<CustomAssociation> customAssociations = ta.getCustomAssociations();
			String caName = getNameForCampToLinksAssocation( guid );
	        CustomAssociation ca = (CustomAssociation)omirepository.createMetadata( caName, "CustomAssociation" );
			customAssociations.add( ca );
	        
			// Only campaigns get a MACampaignMetadata note here, typed and roled as MAMetadata so
			// it can be found by name later.
			if( bundle.getCampRefDataDO() != null )
			{
		        List<TextStore> notes = ta.getNotes(); 
				TextStore textStore = (TextStore)omirepository.createMetadata( MACAMPAIGNMETADATA, "TextStore" );
				textStore.setTextRole( MAMETADATA );
				textStore.setTextType( MAMETADATA );
				notes.add( textStore );
			}										  				                                                                     
			
			// Runs only after the role, type, custom association and any campaign text store are
			// attached to the activity.
			add();
		} 
		catch (MdException e) 
		{
			// The three checked repository exceptions are each wrapped unchanged into
			// ApplicationException.
			throw new ApplicationException( e );
		} 
		catch (ServiceException e) 
		{
			throw new ApplicationException( e );
		} 
		catch (RemoteException e) 
		{
			throw new ApplicationException( e );
		} 
	}

	/**
	 * Saves the flow DO's user roles as the object's permissions; the campaign DO is not
	 * consulted, so a campaign's roles must already be on its flow DO.
	 */
	protected void updatePermissions( BaseDO baseDO ) throws ApplicationException
	{
		CampaignBundle bundleDO = ( CampaignBundle )baseDO;
		FlowDO flowDO = bundleDO.getFlowDO();
		
		try {
			new MetadataPermissions( this ).save( flowDO.getUserRoles() );
		} catch( RemoteException re ) {
			throw new ApplicationException( re );
		}
		
	}

	/**
	 * Rewrites the repository side of the bundle: prunes node steps that left the bundle, updates
	 * the description and flow metadata, records referenced calculated items, treatment sets and
	 * seed lists, rebuilds the linked-cell association, runs the base update, then saves, creates
	 * or deletes node steps unless updateCampaignDOOnly is set.
	 */
	protected void updateOmrContent( BaseDO baseDO, String id, String name, String description )
			  throws ApplicationException
	{ 
		CampaignBundle bundleDO = (CampaignBundle)baseDO;
		FlowDO flowDO = bundleDO.getFlowDO();
		CampaignDO campDO = bundleDO.getCampRefDataDO();
		// Filled during the node scan below and handed to updateLinkedCellAssociations.
		List<LinkNodeDataDO> listOfLinkNodeDataDOs = new ArrayList<LinkNodeDataDO>();

		try
		{      
			// set up mapping for removal or update
			List<BaseDO> allDOs = bundleDO.getNodes();
			// Ids of every NodeDO in the bundle, whatever its type; NodeDataDO entries are not
			// included.
			Set<String> existingDOs = new HashSet<String>();
			for( BaseDO myDO : allDOs )
			{
				if( myDO instanceof NodeDO )
				{
					existingDOs.add( ((NodeDO)myDO).getId() );
				}
			}
			
		    // Deletes each persisted step whose id is not in the bundle and returns the rest by
		    // id. With steps A, B and C persisted and bundle nodes B, C and D, A is deleted and
		    // the map holds B and C.
		    Map<String, MANodeIOInterface> existingNodesInPersistence =
		    	deleteAssociatedNodes( existingDOs );
		    
			// A live key view of the kept-node map, used to tell updates from creations below.
			Set<String> existingNodeIdsInPersistence = existingNodesInPersistence.keySet();
			
	        // Diagram content update
			TransformationActivity ta = (TransformationActivity)this.getRepositoryEntity();
	        ta.setDesc( description );

			// A campaign also keeps its flow's concise data, keyed by the flow id, alongside the
			// campaign metadata that the base update writes.
			if( campDO != null )
			{
				// A campaign also keeps the flow concise data in MAFlowMetadata.
				Map flowConciseMetadataMap = collectFlowConciseData( bundleDO, flowDO.getId(), name, description );
				String metadataString = OMRUtil.getStringFromMetadataWithValuesMap( flowConciseMetadataMap, 1 );
				updateConciseMetadata( metadataString, MAFLOWMETADATA, true );			
			}

			// The AIO may contain several NodeDataDO's
			// Keep track of any seed lists referenced to create custom associations.
			HashSet<String> seedListsReferencedAsSet = new HashSet<String>();
		
			// Holds one NodeInfoBundleDO per node that will be persisted as a step.
			List<NodeInfoBundleDO> nodeBundles = new ArrayList<NodeInfoBundleDO>();
			// Munge nodeDataDOs into nodeDOs
			// This is because the NodeDO and NodeDataDO are in separate lists and
			//  one of these pairs is persisted out as an omr and dav object
			//      .ie. the nodeDataDO
			
			// This invariant is needed for the following code.
			//        Invariant: NodeDO is followed in the list
			//                    immediately by the corresponding
			//                    NodeDataDO.
			List<BaseDO> nodeAndNodeDataDOs = bundleDO.getNodes();
			// An explicit iterator is used because the loop consumes a second element, the node
			// data, after each marketing cell or communication NodeDO.
			Iterator<BaseDO> iter = nodeAndNodeDataDOs.iterator();
			while( iter.hasNext() )
			{
				BaseDO DO = iter.next();
				// Node data entries not taken by the pairing below reach this check on the next
				// pass and are skipped unless they are themselves NodeDOs.
				if( !(DO instanceof NodeDO) )
				{
					continue;
				}
				else
				{
					NodeDO nodeDO = (NodeDO)DO;
					int nodeType = nodeDO.getNodeType();
					// A marketing cell NodeDO with nothing after it makes iter.next() throw
					// NoSuchElementException; the following entry must be a NodeDataDO or the cast
					// fails.
					if( MarketingCellNodeDataDOHelper.isMarketingCell(nodeType) )
					{
						// The data is consumed even when it is not bundled, so it is never
						// examined as a node on the next pass.
						NodeDataDO nodeDataDO = (NodeDataDO)iter.next();
						// Only marketing cells currently available for linking are persisted as nodes.
						if( nodeDataDO instanceof MarketingCellNodeDataDO &&
							((MarketingCellNodeDataDO)nodeDataDO).isCellAvailableForLinking() )
						{
							// Marketing cells that are not available for linking get no step here,
							// so a previously persisted step for them is deleted in the pruning
							// pass further down.
							nodeBundles.add(new NodeInfoBundleDO( nodeDO, nodeDataDO, bundleDO.getFlowDO(), campDO ));
						}
						// Link nodes are collected whether or not they were bundled above.
						if( nodeDataDO instanceof LinkNodeDataDO )
						{
							// A LinkNodeDataDO is also reached only through this marketing cell
							// branch, so link data paired with any other node type is not
							// collected.
							listOfLinkNodeDataDOs.add( (LinkNodeDataDO)nodeDataDO );
						}
					}
					else if( nodeType == 101 ) // communication node
					{
						// Node type 101 must be followed by a CommunicationDO, or the cast throws
						// ClassCastException.
						CommunicationDO commNodeDataDO = (CommunicationDO)iter.next();
						// Seed list ids go into a set, so a seed list used by several
						// communication nodes is recorded once.
						seedListsReferencedAsSet.addAll(commNodeDataDO.getSeedListIds());
						nodeBundles.add(new NodeInfoBundleDO( nodeDO, commNodeDataDO, bundleDO.getFlowDO(), campDO ));
					}
				}
			}
			// Keep track of any calculated items, treatment campaign or seed lists referenced to create custom associations.
			MAOMRQueries.updateReferencedObjectsListInOMR(
					flowDO.getCalculatedItemsReferenced(),
					this,
					CalculatedItemIO.getCustomAssocPrefix());
			// Treatment campaign sets use the referenced-by prefix from TreatmentCampaignSetIO,
			// unlike the calculated items and seed lists handled around it.
			MAOMRQueries.updateReferencedObjectsListInOMR(
					flowDO.getCampaignTreatmentSetsReferenced(),
					this,
					TreatmentCampaignSetIO.getCustomAssocPrefixForReferencedBy());
			// The set is copied into a list because the update call takes a list of ids.
			MAOMRQueries.updateReferencedObjectsListInOMR(
					new ArrayList<String>(seedListsReferencedAsSet),
					this,
					SeedListDO.getCustomAssocPrefix());

			// Update the linked cells associations.
			updateLinkedCellAssociations( id, listOfLinkNodeDataDOs );

			// This is the generic PersistenceDO processing call.
			super.updateOmrContent( bundleDO, id, name, description );

			// Only update the node DOs if we're not updating just the campaign DO.
			if( !isUpdateCampaignDOOnly() )
			{
				// update the nodes themselves.
				Set<String> newNodeIdsInPersistence = new HashSet<String>();
				// A step kept by deleteAssociatedNodes is saved in place with the node id as both
				// id and name and the node data's description; a node with no persisted step gets
				// a new MANodeIO.
				for( NodeInfoBundleDO nodeInfoBundleDO : nodeBundles )
				{
					String nodeId = nodeInfoBundleDO.getNodeDO().getId();
					if( existingNodeIdsInPersistence.contains( nodeId ) )
					{
						MANodeIOInterface mi = existingNodesInPersistence.get( nodeId );
						mi.saveObject( nodeInfoBundleDO, nodeId, nodeId,
									   nodeInfoBundleDO.getNodeDataDO().getNodeDescription(),
									   null );
					}
					else
					{
						new MANodeIO( nodeInfoBundleDO, getRepository() );
					}
					// Records every node written in this pass so the loop below can remove the
					// rest.
					newNodeIdsInPersistence.add( nodeId );
				}
				
				// Removes steps that were kept earlier because their NodeDO was in the bundle but
				// that got no bundle here, such as unlinkable marketing cells or other node types
				// with an old step.
				for( String existingNodeId : existingNodeIdsInPersistence )
				{
					if( !newNodeIdsInPersistence.contains( existingNodeId ) )
					{
						// The node is no longer part of the flow, so remove it from OMR.
						MANodeIOInterface nodeMI = existingNodesInPersistence.get(existingNodeId);
						// A null entry in the kept-node map is skipped rather than deleted.
						if (nodeMI != null)
						nodeMI.delete();
					}
				}
			}
		}
		catch( RemoteException re )
		{
			// RemoteException and ServiceException from any step above are both wrapped into
			// ApplicationException.
			throw new ApplicationException( re );
		}
		catch( ServiceException e )
		{
			throw new ApplicationException( e );
		}
	}

	/**
	 * Update linked cell associations.
	 * 
	 * @param baseId MA's surrogate key.
	 * @param listOfLinkNodeDataDOs List of LinkNodes DOs on which to base linking associations.
	 * @throws ApplicationException Trouble.
	 * @throws RemoteException RMI trouble.
	 */
	protected void updateLinkedCellAssociations( String baseId, List<LinkNodeDataDO> listOfLinkNodeDataDOs )
		throws ApplicationException, RemoteException
	{
		try
		{
			// Uses the same name that init gave the association, so an existing one is reused
			// rather than duplicated.
			String caName = getNameForCampToLinksAssocation( baseId );
			CustomAssociation campAssoc = findCustomAssociationWithName( caName );
			// If the activity has no such association, a new one is created and attached before it
			// is filled.
			if( campAssoc == null )
			{
				TransformationActivity ta = (TransformationActivity)this.getRepositoryEntity();
				List<CustomAssociation> customAssociations = ta.getCustomAssociations();
				campAssoc = (CustomAssociation)((OMIRepositoryInterface) getRepository()).createMetadata( caName, "CustomAssociation" );
				customAssociations.add( campAssoc );
			}
			
			// A null list leaves the association's current contents as they are; a non-null list,
			// even an empty one, clears it and refills it from the cells found.
			if( listOfLinkNodeDataDOs != null )
			{
				AssociationList al = campAssoc.getAssociatedObjects();
				al.clear();
				
				for( LinkNodeDataDO linkNode : listOfLinkNodeDataDOs )
				{
					String cellId = linkNode.getCellId();
					// Link nodes without a cell id add nothing to the association.
					if( cellId != null )
					{
						// Resolves the linked cell's TransformationStep by its guid, fetching its
						// notes and extensions.
						MetadataInterface mi = MAOMRQueries.getMIFromGUID( cellId, "TransformationStep",
								"<TEMPLATES><TransformationStep><Notes/><Extensions/></TransformationStep></TEMPLATES>", //$NON-NLS-1$
								getRepository() );
						// A cell id with no matching step is logged at INFO and skipped, so the
						// association can end up with fewer members than there are link nodes.
						if( mi == null )
						{
							logMessage( Level.INFO, "No marketing cell found with reference " + cellId );
							continue;
						}
						campAssoc.getAssociatedObjects().add(mi.getRepositoryEntity() );
					}
				}
			}
		}
		catch( ServiceException e )
		{
			throw new ApplicationException( e );
		}
		catch (MdException e)
		{
			throw new ApplicationException( e );
		}
	}

	/**
	 * A bundle with a campaign DO gets campaign concise data; a bundle without one gets flow
	 * concise data.
	 */
	protected Map collectConciseData( BaseDO baseDO, String id, String name, String description )
			  throws ApplicationException, RemoteException
	{
		CampaignBundle bundleDO = ( CampaignBundle )baseDO;
		CampaignDO campDO = bundleDO.getCampRefDataDO();
		if( campDO != null )
		{
			return collectCampaignConciseData( baseDO, id, name, description );
		}
		else
		{
			return collectFlowConciseData( baseDO, id, name, description );
		}
	}

	/**
	 * Updates the parent group information in the metadata of this CIO.
	 * 
	 * @param newParentGroupId UUID of parent campaign folder.
	 * @param newParentGroupName Name of parent campaign folder.
	 * @param newParentFolderDO Folder object of parent campaign folder.
	 * @throws ApplicationException Trouble.
	 * @throws RemoteException RMI trouble.
	 */
	public void updateParentGroupInfo( String newParentGroupId,
	                                   String newParentGroupName,
	                                   FolderDO newParentFolderDO )
	  throws ApplicationException, RemoteException
	{
      	// A null string means no concise metadata is stored yet, and the method returns without
      	// writing.
      	String metadataStr = getConciseMetadataString();
 		if( metadataStr == null )
 			return;
 		
 		Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString( metadataStr );
		// Each null argument removes its key, so clearing a parent group leaves no stale id, name
		// or folder in the metadata.
		if( newParentGroupId != null )
			metadataMap.put( "_parentGroupId", newParentGroupId );
		else
			metadataMap.remove( "_parentGroupId" );
		if( newParentGroupName != null )
			metadataMap.put( "_parentGroupName", newParentGroupName );
		else
			metadataMap.remove( "_parentGroupName" );
		if( newParentFolderDO != null )
			metadataMap.put( "_parentGroupFolder", newParentFolderDO );
		else
			metadataMap.remove( "_parentGroupFolder" );

		String metadataString = OMRUtil.getStringFromMetadataWithValuesMap( metadataMap, 1 );
		// Writes to the campaign or flow text store chosen by public type; unlike updateFlowId
		// this method does not call update() afterwards.
		updateConciseMetadata( metadataString, this.getConciseMetadataTextStoreName(), false );
	}

	/**
	 * Writes the bundle's DOs as DAV content while the information service's refresh intervals are
	 * temporarily raised, restoring the previous intervals afterwards.
	 */
	protected void updateDavContent( BaseDO baseDO, String id, String description,
			                             FolderInterface newOMRfi )
			  throws ApplicationException
	{
		// The original option values are kept so the finally block can put them back.
		InformationServiceInterface is = null;
		boolean resetISRefresh;
		Object refreshRateItems = null;
		Object refreshRateFolders = null;
		try {
			is = getInformationService();
			// options 1 and 2 are the item and folder refresh intervals
			refreshRateItems = is.getOption(1);
			refreshRateFolders = is.getOption(2);
			// The stored value is TUNING_FILES_REFRESH_SEC times 1000, so 300 becomes 300000.
			is.setOption(1, new Integer(1000 * TUNING_FILES_REFRESH_SEC ));
			is.setOption(2, new Integer(1000 * TUNING_FILES_REFRESH_SEC ));
			// Set only when every get and set above succeeded; any exception leaves it false, and
			// the finally block then restores nothing.
			resetISRefresh = true;
		} catch(Exception e ) {
			// Failure to tune the service does not stop the DAV write; it proceeds with whatever
			// refresh settings are in place.
			resetISRefresh = false;
		}

		try {
		// The DAV object list is ordered campaign (if present), flow, then the node and node data
		// DOs; loadObject removes the first one or two entries on this assumption.
		List<BaseDO> nodeAndNodeDataDOs = ((CampaignBundle)baseDO).getNodes();
	    List allDOs = new ArrayList();
	    CampaignDO campaignDO = ((CampaignBundle)baseDO).getCampRefDataDO();
	    FlowDO flowDO = ((CampaignBundle)baseDO).getFlowDO();
	    String davDescription;
	    if( campaignDO != null )
	    {
	    	// The DAV description is built here from the DO name, so the description argument
	    	// passed to this method is not used.
	    	davDescription = "MACampaign:" + campaignDO.getName();
	    	allDOs.add( campaignDO );
	    }
	    else
	    {
	    	davDescription = "MAFlow:" + flowDO.getName();
	    }
	    allDOs.add( flowDO );
	    allDOs.addAll( nodeAndNodeDataDOs );
		// The base write is given a null folder, so the newOMRfi argument is not used either.
		super.updateDavContent( new PersistenceDO( allDOs ), id, davDescription, (FolderInterface)null );
		}
		finally {
			// Runs whether or not the write succeeded; errors while restoring the intervals are
			// ignored.
			if(resetISRefresh) {
			    try 
			    {
					is.setOption( 1, refreshRateItems );
					is.setOption( 2, refreshRateFolders );
			    } 
			    catch( Exception e )
			    {
			    	// do nothing
			    }
			}
		}
	}
	
	/**
	 * A null public type, as before one is set, is treated as a flow.
	 */
	protected String getConciseMetadataTextStoreName() throws ApplicationException
	{
		if( getPublicType() == null )
		{
			return MAFLOWMETADATA;
		}
		// Each of the four campaign public types selects the campaign store; CIDiagram and any
		// other value select the flow store.
		if( getPublicType().equals("CICampaign") ||
			getPublicType().equals("CICampaign_Selection") ||
			getPublicType().equals("CICampaign_Decision") ||
			getPublicType().equals("CICampaign_DecisionTreatment") )
		{
			return MACAMPAIGNMETADATA;
		}
		else
		{
			return MAFLOWMETADATA;
		}
	}

	/**
	 * Every object starts as a diagram and always has a flow metadata store, so it is the one used
	 * for the id sanity check.
	 */
	protected String getConciseMetadataTextStoreWithSanityIdName() throws ApplicationException
	{
		//  Diagrams start creation without a campaign, so it can be a flow.
		return MAFLOWMETADATA;
	}

	/**
	 * Removes the object in order: all node steps, then the permissions, then the activity itself.
	 */
	public void delete() throws ServiceException, RemoteException 
	{
		try
		{
			// An empty keep set makes deleteAssociatedNodes delete every step linked to this
			// activity.
			deleteAssociatedNodes( new HashSet<String>() );
	       
			MetadataPermissions mp = new MetadataPermissions( this );
	       	mp.remove();
	        
	        // Now get rid of the MA entity
	        super.delete();
		}
		catch( ApplicationException e )
		{
			// An ApplicationException from any step is replaced by a ServiceException carrying
			// only this fixed message.
			throw new ServiceException( "In MAFlowIO:delete" );
		}
	}

	/**
	 * Looks up one concise attribute. Flow metadata is read first; for campaigns the campaign
	 * metadata is merged over it, so on a shared key the campaign value wins. Returns null when
	 * either store is empty or unparsable, or when the key is absent.
	 */
	public Object getCampaignOrFlowAttribute( String attributeName ) throws ServiceException, RemoteException, ApplicationException 
	{ 
		try {
	    String metadataStr = getMetadataString( MAFLOWMETADATA );
		Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataStr);
		if(metadataMap == null)
			return null;

		// The campaign check uses the public type here, while isCampaign uses the transform role.
		String publicType = ((TransformationActivity)getRepositoryEntity()).getPublicType();
		if("CICampaign".equals(publicType) ||
		   "CICampaign_Selection".equals(publicType) ||
		   "CICampaign_Decision".equals(publicType) ||
		   "CICampaign_DecisionTreatment".equals(publicType) )
		{
			TextStore campaignMetadataTextStore = getTextStore( MACAMPAIGNMETADATA );
			String campMetadataStr = campaignMetadataTextStore.getStoredText();
			if(campMetadataStr == null)
				return null;
			Map campMetadataMap = OMRUtil.getMetadataWithValuesMapFromString(campMetadataStr);
			if(campMetadataMap == null)
				return null;
			metadataMap.putAll(campMetadataMap);
		}
		
		return( metadataMap.get(attributeName) );
		}
		catch( ApplicationException e )
		{
			throw e;
		}
	}

	/**
	 * Tests the transform role, so every campaign flavour counts, whatever its public type.
	 */
	public boolean isCampaign() throws RemoteException 
	{
		return( "CICampaign".equals( getTransformRole() ) ); 
	}

	public boolean isInboundDiagram() throws RemoteException 
	{
		return( CIINBOUNDDIAGRAM.equals( getTransformRole() ) ); 
	}

	public boolean isOutboundDiagram() throws RemoteException 
	{
		return( CIOUTBOUNDDIAGRAM.equals( getTransformRole() ) ); 
	}

	/**
	 * True for either diagram role, and false for campaigns, whose role is CICampaign.
	 */
	public boolean isDiagram() throws RemoteException 
	{
		return( CIINBOUNDDIAGRAM.equals( getTransformRole() ) ||
			   	CIOUTBOUNDDIAGRAM.equals( getTransformRole() ) ); 
	}

	/**
	 * Reads the role straight from the wrapped repository object without going through
	 * getRepositoryEntity.
	 */
	private String getTransformRole() throws RemoteException 
	{
		String transformRole = 
			((TransformationActivity)_repositoryObject).getTransformRole();	
		return( transformRole );
	}

	/**
	 * Not synchronized, so two threads making the first call at once may each create an instance.
	 */
	protected IODavUtil getIODavUtil() throws ApplicationException 
	{
		if( _ioDavUtil == null )
		{
			_ioDavUtil = new IODavUtil();
		}
		return _ioDavUtil;
	}
	
	/**
	 * Retrieve a unique id (surrogate key) for the object.  For
	 * campaigns the id is read from the campaign metadata.
	 *
	 * @return String surrogate key.
	 *
	 * @exception ApplicationException if there is a problem looking
	 * up the key.
	 */
	public String getId() throws ApplicationException
	{
		try
		{
			// A cached _id is returned as is; otherwise campaigns read "_id" from the campaign
			// text store and cache it, while diagrams defer to the base class without caching
			// here.
			if( _id == null )
			{
				TransformationActivity ta = (TransformationActivity)this.getRepositoryEntity();
				if( "CICampaign".equals( ta.getPublicType() ) ||
					"CICampaign_Selection".equals( ta.getPublicType() ) ||
					"CICampaign_Decision".equals( ta.getPublicType() ) ||
					"CICampaign_DecisionTreatment".equals( ta.getPublicType() ) )
				{
					TextStore campaignMetadataTextStore = getTextStore( MACAMPAIGNMETADATA );
					String campMetadataStr = campaignMetadataTextStore.getStoredText();
					Map props = OMRUtil.getMetadataWithValuesMapFromString( campMetadataStr );
					// The campaign store must exist and parse to a map, or the lookups above throw
					// NullPointerException.
					String id = (String)props.get( "_id" );
					setId( id );
					return( id );
				}
				else
				{
					return( super.getId() );
				}
			}
			else
			{
				return( _id );
			}
		}
		catch( RemoteException e )
		{
			throw new ApplicationException( e );
		}
	}

	/**
	 * Builds flow concise info from MAFlowMetadata, even for campaigns, then takes name, modify
	 * date and parent folder from the repository entity rather than the stored map. Returns null
	 * when isNoteIdSane() reports false or no flow metadata parses.
	 */
	public FlowConciseInfoDO getFlowConcise() throws ApplicationException 
	{
		try
		{
		    if( !isNoteIdSane() )
		    {
		    	return( null );
		    }
			
			Map metadataMap =
			 	OMRUtil.getMetadataWithValuesMapFromString( getMetadataString( MAFLOWMETADATA ) );
			if( metadataMap == null )
			{
				return( null );
			}
			else
			{
				// Load common information into FlowConciseInfoDO
	    		Class conciseClass = FlowConciseInfoDO.class;
	    		FlowConciseInfoDO retDO = (FlowConciseInfoDO)OMRUtil.loadDOFromMap( conciseClass, metadataMap );
			
		    	retDO.setName( getName() );
		    	retDO.setDateModified( getModifyDate() );
		    	retDO.setFolderDO( OMRFolderUtil.getParentFolderDO( getRepositoryEntity() ) );
		    	
				// A lock string, when present, is parsed as metadata and its "userName" entry
				// becomes lockedBy; with no lock, lockedBy is left as loaded from the map.
				String lockStr = getLockString();
				if( lockStr != null )
				{
					Map metadataWithValuesMap = OMRUtil.getMetadataWithValuesMapFromString( lockStr );
					String lockedBy = (String)metadataWithValuesMap.get( "userName" );
					retDO.setLockedBy( lockedBy );
				}
		    	
		    	return( retDO );
			}
		}
		catch( RemoteException re )
		{
			throw new ApplicationException( re );
		}
		catch( ServiceException se )
		{
			throw new ApplicationException( se );
		}
		catch( MdException se )
		{
			throw new ApplicationException( se );
		}
	}
	
	/**
	 * Returns CampaignConciseInfoDO for the four campaign public types and FlowConciseInfoDO
	 * otherwise, or null when isNoteIdSane() is false, the concise metadata does not parse, or a
	 * campaign's MACampaignMetadata store is empty or unparsable.
	 */
	public BaseDO getConcise() throws ApplicationException 
	{
		try
		{
		    if( !isNoteIdSane() )
		    {
		    	return( null );
		    }
			
		    String metadataStr = getConciseMetadataString();
			Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString( metadataStr );
			if( metadataMap == null )
			{
				return( null );
			}
			else
			{
				// The lock owner is read once here and applied to whichever concise DO is built
				// below.
				String lockStr = getLockString();
				String lockedBy = null;
				if(lockStr != null)
				{
					Map metadataWithValuesMap = OMRUtil.getMetadataWithValuesMapFromString( lockStr );
					lockedBy = (String)metadataWithValuesMap.get( "userName" );
				}

				String publicType = ((TransformationActivity)getRepositoryEntity()).getPublicType();
		    	if( "CICampaign".equals( publicType ) ||
		    		    "CICampaign_Selection".equals( publicType ) ||
		    		    "CICampaign_Decision".equals( publicType ) ||
		    		    "CICampaign_DecisionTreatment".equals( publicType ) )
		    	{
		    		// Load campaign information into CampaignConciseInfoDO
					TextStore campaignMetadataTextStore = getTextStore( MACAMPAIGNMETADATA );
					String campMetadataStr = campaignMetadataTextStore.getStoredText();
					if(campMetadataStr == null)
						return null;
					Map campMetadataMap = OMRUtil.getMetadataWithValuesMapFromString(campMetadataStr);
					if(campMetadataMap == null)
						return null;
					// Campaign metadata entries overwrite concise metadata entries with the same
					// key before the DO is loaded.
					metadataMap.putAll(campMetadataMap);
					
					Class conciseClass = CampaignConciseInfoDO.class;
					CampaignConciseInfoDO conciseDO = (CampaignConciseInfoDO)OMRUtil.loadDOFromMap( conciseClass, metadataMap );				
				    
				    conciseDO.setFolder( OMRFolderUtil.getParentFolderDO( getRepositoryEntity() ) );

					// A parent campaign group found on the activity overrides the parent group
					// values loaded from metadata.
					Group campaignGroup = getParentCampaignGroup();
					if( campaignGroup != null )
					{
						String guid = MAOMRQueries.getCIId( campaignGroup.getExtensions() );
						conciseDO.setParentGroupId( guid );
						conciseDO.setParentGroupName( campaignGroup.getName() );
						conciseDO.setParentGroupFolder( OMRFolderUtil.getParentFolderDO( campaignGroup ) );
					}
					else
					{
						// If parent group previously set, but now this method doesn't find it,
						//  then we have to clear it.
						if(  ( conciseDO.getParentGroupName() != null ||
							   conciseDO.getParentGroupId() != null ) &&
								!MAOMRQueries.hasOwningObjectAssociation( getRepository(),
										                                  "CG_C:", //$NON-NLS-1$
										                                  "TransformationActivity", //$NON-NLS-1$
										                                  getId() ) )
						{
							conciseDO.setParentGroupName( null );
							conciseDO.setParentGroupId( null );
							conciseDO.setParentGroupFolder( null );
							conciseDO.setParentGroupSurrogateKeyNbr( null );
						}
					}
					
					conciseDO.setLockedBy(lockedBy);
			    	
			    	return( conciseDO );
		    	}
		    	else
		    	{
		    		// Load flow information into FlowConciseInfoDO
			    	Class conciseClass = FlowConciseInfoDO.class;
			    	FlowConciseInfoDO conciseDO = (FlowConciseInfoDO)OMRUtil.loadDOFromMap( conciseClass, metadataMap );
				    conciseDO.setFolderDO( OMRFolderUtil.getParentFolderDO(getRepositoryEntity()) );
					conciseDO.setLockedBy(lockedBy);
			    	return( conciseDO );
		    	}
			}
		}
		catch( RemoteException re )
		{
			throw new ApplicationException( re );
		}
		catch( ServiceException se )
		{
			throw new ApplicationException( se );
		}
		catch( MdException se )
		{
			throw new ApplicationException( se );
		}
	}
	
	/**
	 *  Returns the PersistenceDO and does nothing else.
	 *  @return Underlying PersistenceDO as a PersistenceDO. 
	 *  @exception ApplicationException if trouble reading objects.
	 */
	public PersistenceDO getPersistenceDO() throws ApplicationException
	{
		// Calls the base loader directly, so none of the campaign and flow reconstruction,
		// permission flags or prompt restoration done by loadObject happens here.
		return( (PersistenceDO) super.loadObject());
	}
	
	/**
	 * Rebuilds a CampaignBundle from the stored DO list: the first entry is the campaign or flow
	 * DO, a campaign is followed by its flow, and the rest are nodes. It sets read-only flags,
	 * folders, parent group and user roles, and restores treatment prompt values, wrapping checked
	 * repository errors in ApplicationException.
	 */
	public CampaignBundle loadObject() throws ApplicationException
	{
		try
		{
			PersistenceDO persistenceDO = (PersistenceDO) super.loadObject();
			if( persistenceDO == null )
			{
				return( null );
			}
			List DOs = persistenceDO.getDoListToPersist();
			// Removing entries from the persisted list leaves only the node and node data DOs in
			// it for the bundle; an empty list throws IndexOutOfBoundsException.
			BaseDO firstDO = (BaseDO)DOs.remove( 0 );
			CampaignDO campaignDO = null;
			CampaignDefinitionDO campaignDefinitionDO = null;
			FlowDO flowDO = null;
			if( firstDO instanceof CampaignDO )
			{
				campaignDO = (CampaignDO)firstDO;
		    	// Lacking WriteMetadata permission marks the campaign read-only and without write
		    	// permission and gives it the viewer UI role; having it gives the editor role.
		    	boolean readOnly = !isAuthorized( "WriteMetadata" );       //$NON-NLS-1$
			    campaignDO.setReadOnly( readOnly );
			    campaignDO.setNoWritePermission( readOnly );
			    // Set the initial UserUIRole from the readOnly Permission
			    if( readOnly )
			    {
					campaignDO.setUserUIRole( "viewer" );
			    }
			    else
			    {
					campaignDO.setUserUIRole( "editor" );
			    }			    
			    campaignDO.setRepositoryID( getReposKey() );
			    campaignDO.setFolder( OMRFolderUtil.getParentFolderDO( getRepositoryEntity() ) );

				campaignDefinitionDO = campaignDO.getDefinition();
				
				// The next DO after the CampaignDO is the FlowDO
				flowDO = (FlowDO)DOs.remove( 0 );
				// The flow takes the campaign's folder rather than resolving its own.
				flowDO.setFolderDO( campaignDO.getFolder() );
			    
			    Group campaignGroup = getParentCampaignGroup();
			    if( campaignGroup != null )
			    {
			    	String guid = MAOMRQueries.getCIId( campaignGroup.getExtensions() );
			    	campaignDO.setParentGroupId( guid );
			    	campaignDO.setParentGroupName( campaignGroup.getName() );
			    	campaignDO.setParentGroupFolder( OMRFolderUtil.getParentFolderDO( campaignGroup ) );
				}
				
				// Clear a parent group that is no longer associated.
				if( ( campaignDO.getParentGroupName() != null ||
					  campaignDO.getParentGroupId() != null ) &&
					  	!MAOMRQueries.hasOwningObjectAssociation( getRepository(),
                                                                  "CG_C:", //$NON-NLS-1$
				                                                  "TransformationActivity", //$NON-NLS-1$
				                                                  campaignDO.getId() ) )
				{
					campaignDO.setParentGroupName( null );
					campaignDO.setParentGroupId( null );
					campaignDO.setParentGroupFolder( null );
					campaignDO.setParentGroupSurrogateKeyNbr( null );
				}				
			}
			else
			{
				// A plain flow gets read-only and repository settings but no write-permission flag
				// or UI role.
				flowDO = (FlowDO)firstDO;
			    flowDO.setReadOnly( !isAuthorized( "WriteMetadata" ) );      //$NON-NLS-1$
				flowDO.setRepositoryID( getReposKey() );
				flowDO.setFolderDO( OMRFolderUtil.getParentFolderDO( getRepositoryEntity() ) );
			}			

			// User roles are derived from the flow owner plus, for campaigns with an approval
			// step, every approval user.
			String ownerName = flowDO.getOwner();
			List approvers = new ArrayList();
			if( campaignDO != null )
			{
				ApprovalStepDO approvalStep = campaignDO.getApprovalStep();
				if( approvalStep != null )
				{
					approvers.addAll( approvalStep.getApprovalUsers() );
				}
			}
			flowDO.setUserRoles( setupUserRolesList( ownerName, approvers ) );

			// Each node type carries its treatments in a different place; for a plain flow
			// campaignDO is null, so the conversions restore nothing.
			for( Object node : DOs )
			{
				if( node instanceof ReplyNodeDataDO )
				{
					// convert prompt Values
					convertAudienceTreatmentPromptsFromXML( ((ReplyNodeDataDO)node).getAudienceList(), campaignDO );
				}
				else if( node instanceof CommunicationDO )
				{
					// convert prompt Values
					convertAudienceTreatmentPromptsFromXML( ((CommunicationDO)node).getAudienceList(), campaignDO );
				}
				else if( node instanceof AddStagedTreatmentsNodeDataDO )
				{
					// convert prompt Values
					convertAudienceTreatmentPromptsFromXML( ((AddStagedTreatmentsNodeDataDO)node).getStagingAudienceList(), campaignDO );
				}	
				else if( node instanceof StandardReplyDO )
				{
					// convert prompt Values
					convertTreatmentPromptsFromXML( ((StandardReplyDO)node).getTreatmentList(), campaignDO );
				}	
			}

			// The bundle receives the node list with the campaign and flow entries already
			// removed.
			return( new CampaignBundle( campaignDO, flowDO.getId(), campaignDefinitionDO, flowDO, DOs ) );
		}
		catch( RemoteException e )
		{
			throw new ApplicationException( e );
		}
		catch (MdException e)
		{
			throw new ApplicationException( e );
		}
		catch( ServiceException e )
		{
			throw new ApplicationException( e );
		}
	}

	public List<String> getLinkedCampaignIds() throws ApplicationException
	{
		return getLinkedCampaignAndDiagramIds(true, false);
	}

	public List<String> getLinkedDiagramIds() throws ApplicationException
	{
		return getLinkedCampaignAndDiagramIds(false, true);
	}

	public List<String> getLinkedCampaignAndDiagramIds() throws ApplicationException
	{
		return getLinkedCampaignAndDiagramIds(true, true);
	}
	
	/**
	 *  This method gets the ids of campaigns or diagrams or both linked to from this object,
	 *  depending on the parameters.
	 */
	private List<String> getLinkedCampaignAndDiagramIds(boolean wantCampaigns, boolean wantDiagrams) throws ApplicationException
	{
		try
		{
			List<String> retIds = new ArrayList<String>();
	
			// Loads the full bundle on each call, so each of the linked-id queries pays the cost
			// of loadObject.
			CampaignBundle cb = loadObject();
			List nodes = cb.getNodes();
			for( int i = 0; i < nodes.size(); i++ )
			{
				Object o = nodes.get(i);
				
				// A link node refers to a cell step; the step's concise info supplies the campaign
				// id or the flow id, depending on whether the link came from a campaign.
				if( o instanceof LinkNodeDataDO )
				{
					String targetCampaignOrDiagramId = null;
					LinkNodeDataDO lnddo = (LinkNodeDataDO)o;
					String targetCellId = lnddo.getCellId();
					
					MASmartObjectIOInterface mi = 
						MAOMRQueries.getMIFromGUID( 
								targetCellId, 
								"TransformationStep", 
								"<Templates><TransformationStep><Notes/><Activities/></TransformationStep></Templates>", 
								getRepository() );
					if( null != mi )
					{
						NodeConciseInfoDO conciseDO = (NodeConciseInfoDO)mi.getConcise();
						if( conciseDO != null )
						{
							if( lnddo.isFromCampaign() )
								targetCampaignOrDiagramId = conciseDO.getCampaignId();
							else
								targetCampaignOrDiagramId = conciseDO.getFlowId();
							
							// if this node references the kind of campaign or diagram we want,...
							if( (wantCampaigns == lnddo.isFromCampaign()) || (wantDiagrams == !lnddo.isFromCampaign()) )
							{
								// Ids that cannot be resolved to a metadata id are dropped, and
								// duplicates are added once.
								String metadataId = MAOMRQueries.getMetadataIdFromGUID( targetCampaignOrDiagramId, getRepository() );
								if( null != metadataId )
									if( !retIds.contains( metadataId ) )
										retIds.add( metadataId );
							}
						}
					}
				}
				else if( o instanceof SubDiagramNodeDataDO )
				{
					SubDiagramNodeDataDO snddo = (SubDiagramNodeDataDO)o;
					// A sub-diagram node is treated as a campaign reference when it has a campaign
					// id, and otherwise as a diagram reference through its subdiagram id.
					String targetCampaignOrDiagramId = snddo.getCampaignId();
					boolean isFromCampaign = true;
					if( targetCampaignOrDiagramId == null ) {
						targetCampaignOrDiagramId = snddo.getSubdiagramId();
						isFromCampaign = false;
					}
					
					// if this node references the kind of campaign or diagram we want,...
					if( (wantCampaigns == isFromCampaign) || (wantDiagrams == !isFromCampaign) )
					{
						String metadataId = MAOMRQueries.getMetadataIdFromGUID( targetCampaignOrDiagramId, getRepository() );
						if( null != metadataId )
							if( !retIds.contains( metadataId ) )
								retIds.add( metadataId );
					}
				}
			}
	
			return retIds;
		}
		catch( RemoteException e )
		{
			throw new ApplicationException( e );
		}
	}

	/**
	 * Collects the metadata ids of treatment campaign sets named by the arbitration groups of
	 * reply and staged-treatment audiences, skipping unresolvable ids and duplicates.
	 */
	public List<String> getLinkedTreatmentCampaignSetIds() throws ApplicationException
	{
		try
		{
			List<String> retIds = new ArrayList<String>();
	
			CampaignBundle cb = loadObject();
			List nodes = cb.getNodes();
			for( int i = 0; i < nodes.size(); i++ )
			{
				Object o = nodes.get(i);
				
				if( o instanceof ReplyNodeDataDO || o instanceof AddStagedTreatmentsNodeDataDO )
				{
					List<AudienceDO> audienceList = null;
					if( o instanceof ReplyNodeDataDO )
					{
						ReplyNodeDataDO rnddo = (ReplyNodeDataDO)o;
						audienceList = rnddo.getAudienceList();
					}
					else
					{
						AddStagedTreatmentsNodeDataDO astdo = (AddStagedTreatmentsNodeDataDO)o;
						audienceList = astdo.getStagingAudienceList();
					}
					if( null != audienceList )
					{
						for( AudienceDO audienceDO : audienceList )
						{
							ArbitrationGroupDO arbGroupDO = audienceDO.getArbitrationGroup();
							if( null != arbGroupDO )
							{
								String treatCampSetId = arbGroupDO.getTreatmentCampaignSetID();
								if( null != treatCampSetId )
								{
									String metadataId = MAOMRQueries.getMetadataIdFromGUID(treatCampSetId, getRepository());
									if( null != metadataId )
										if( !retIds.contains( metadataId ) )
											retIds.add( metadataId );
								}
							}
						}
					}
				}
			}
	
			return retIds;
		}
		catch( RemoteException e )
		{
			throw new ApplicationException( e );
		}
	}

	/**
	 * This method returns the metadata identifiers for the seed lists referenced
	 * by the campaign.
	 *  
	 * @return List<String> of seed lists metadata identifiers
	 * @throws ApplicationException
	 */
	public List<String> getLinkedSeedListIds() throws ApplicationException
	{
		// Unlike the other linked-id queries, duplicates are kept: a seed list used by two
		// communication nodes yields its metadata id twice.
		List<String> uuids = new ArrayList<String>();
		List<String> metadataIds = new ArrayList<String>();
		try
		{
			CampaignBundle cb = loadObject();
			List<BaseDO> nodeAndNodeDataDOs = cb.getNodes();
			if (nodeAndNodeDataDOs != null)
			{
				for (BaseDO baseDO : nodeAndNodeDataDOs)
				{
					if(baseDO instanceof CommunicationDO)
					{
						CommunicationDO commDO = (CommunicationDO)baseDO;
						uuids.addAll(commDO.getSeedListIds());
					}
				}
			}
			
			// Guids with no matching metadata are left out of the result.
			for (String uuid : uuids)
			{
				String metadataId = MAOMRQueries.getMetadataIdFromGUID(uuid, getRepository());
				if( null != metadataId )
					metadataIds.add(metadataId);
			}
			
			return metadataIds;
		}
		catch( RemoteException e )
		{
			throw new ApplicationException( e );
		}
	}
	
	/**
	 *  This method returns a set of EventDataDOs that the campaign
	 *  diagram uses in the dependency graph sense.
	 */
	public List<EventDataDO> getLinkedEvents() throws ApplicationException,
													  RemoteException
	{
		try
		{
			List<EventDataDO> retDDOs = new ArrayList<EventDataDO>();
	
			CampaignBundle cb = loadObject();
			List nodes = cb.getNodes();
			
			if( null != nodes )
			{
				for( int i = 0; i < nodes.size(); i++ )
				{
					Object o = nodes.get(i);
					
					// Only start nodes contribute events, and the same event used by two start
					// nodes appears twice.
					if( o instanceof StartNodeDataDO )
					{
						StartNodeDataDO snddo = (StartNodeDataDO)o;
						EventDataDO eventDDO = snddo.getEvent();
						
						if( null != eventDDO )
						{
							retDDOs.add( eventDDO );
						}
					}
				}
			}
	
			return retDDOs;
		}
		catch( ApplicationException e )
		{
			// The failure is wrapped in a new ApplicationException rather than rethrown as is.
			throw new ApplicationException( e );
		}
	}

	/**
	 *  Returns the processes referenced by process nodes and by the
	 *  arbitration of reply and staged treatment audiences.
	 * @throws RemoteException 
	 */
	public List<ProcessDO> getLinkedProcesses() throws ApplicationException, RemoteException
	{
		// Gathers process DOs from process nodes and from the arbitration process of each reply
		// and staged-treatment audience, without removing duplicates.
		try
		{
			List<ProcessDO> retDOs = new ArrayList<ProcessDO>();
	
			CampaignBundle cb = loadObject();
			List nodes = cb.getNodes();
			
			if( null != nodes )
			{
				for( int i = 0; i < nodes.size(); i++ )
				{
					Object o = nodes.get(i);
					
					if( o instanceof ProcessNodeDataDO )
					{
						ProcessNodeDataDO pnDDO = (ProcessNodeDataDO)o;
						ProcessDO pDO = pnDDO.getProcess();
						
						if( null != pDO )
						{
							retDOs.add( pDO );
						}
					}
					else if( o instanceof ReplyNodeDataDO )
					{
						ReplyNodeDataDO rnddo = (ReplyNodeDataDO)o;
						List<AudienceDO> audienceList = rnddo.getAudienceList();
						if( null != audienceList )
						{
							for( AudienceDO audienceDO : audienceList )
							{
								if( null != audienceDO )
								{
									ProcessDO pDO = audienceDO.getArbitrationProcess();
									
									if( null != pDO )
									{
										retDOs.add( pDO );
									}
								}
							}
						}
					}
					else if( o instanceof AddStagedTreatmentsNodeDataDO )
					{
						AddStagedTreatmentsNodeDataDO astdo = (AddStagedTreatmentsNodeDataDO)o;
						List<AudienceDO> audienceList = astdo.getStagingAudienceList();
						if( null != audienceList )
						{
							for( AudienceDO audienceDO : audienceList )
							{
								if( null != audienceDO )
								{
									ProcessDO pDO = audienceDO.getArbitrationProcess();
									
									if( null != pDO )
									{
										retDOs.add( pDO );
									}
								}
							}
						}
					}
				}
			}
	
			return retDOs;
		}
		catch( ApplicationException e )
		{
			throw new ApplicationException( e );
		}
	}

	/**
	 *  Returns the implicit process references of the flow.
	 */
	public List<String> getLinkedImplicitProcesses() throws ApplicationException,
															RemoteException
	{
		List<String> rv = null;
		CampaignBundle cb = loadObject();
		FlowDO flow = cb.getFlowDO();
		if( null != flow )
		{
			rv = flow.getImplicitProcessReferences();
		}

		// An absent flow or absent reference list gives an empty list, never null.
		return( null == rv ? new ArrayList<String>() : rv );
	}

	/**
	 *  Returns the global variable references of the flow.
	 */
	public List<String> getLinkedGlobalVariables() throws ApplicationException,
														  RemoteException
	{
		List<String> rv = null;
		CampaignBundle cb = loadObject();
		FlowDO flow = cb.getFlowDO();
		if( null != flow )
		{
			rv = flow.getGlobalVariableReferences();
		}

		// Same null handling as getLinkedImplicitProcesses: an empty list is returned rather than
		// null.
		return( null == rv ? new ArrayList<String>() : rv );
	}

	/**
	 *  Returns the identifier references of the flow plus the identifiers
	 *  of the variables used by its process, reply and start nodes.
	 */
	public List<String> getLinkedIdentifiers() throws ApplicationException,
													  RemoteException
	{
		// Starts from the flow's identifier references and adds the identifier names of variables
		// used by process nodes (inputs and outputs), reply-node arbitration processes, and start
		// node inputs.
		List<String> rv = null;
		CampaignBundle cb = loadObject();
		FlowDO flow = cb.getFlowDO();
		if( null != flow )
		{
			rv = flow.getIdentifierReferences();
		}

		if( null == rv )
		{
			rv = new ArrayList<String>();
		}

		// Variables are gathered first and turned into identifier names in a single pass
		// afterwards.
		List<IBVariableDO> ibVars = new ArrayList<IBVariableDO>();
		
		List nodes = cb.getNodes();
		if( null != nodes )
		{
			for( int i = 0; i < nodes.size(); i++ )
			{
				Object o = nodes.get(i);
				
				if( o instanceof ProcessNodeDataDO )
				{
					ProcessNodeDataDO pnDDO = (ProcessNodeDataDO)o;
					ProcessDO pDO = pnDDO.getProcess();
					
					if( null != pDO )
					{
						List<IBVariableDO> vars = pDO.getInputVariableList();
						if( null != vars )
						{
							ibVars.addAll( vars );
						}

						vars = pDO.getOutputVariableList();
						if( null != vars )
						{
							ibVars.addAll( vars );
						}
					}
				}
				else if( o instanceof ReplyNodeDataDO )
				{
					ReplyNodeDataDO rnddo = (ReplyNodeDataDO)o;
					List<AudienceDO> audienceList = rnddo.getAudienceList();
					if( null != audienceList )
					{
						for( AudienceDO audienceDO : audienceList )
						{
							if( null != audienceDO )
							{
								ProcessDO pDO = audienceDO.getArbitrationProcess();
								
								if( null != pDO )
								{
									List<IBVariableDO> vars = pDO.getInputVariableList();
									if( null != vars )
									{
										ibVars.addAll( vars );
									}
					
									vars = pDO.getOutputVariableList();
									if( null != vars )
									{
										ibVars.addAll( vars );
									}
								}
							}
						}
					}
				}
				else if( o instanceof StartNodeDataDO )
				{
					StartNodeDataDO snddo = (StartNodeDataDO) o;
					List<IBVariableDO> vars = snddo.getInputVariables();
					if ( null != vars )
					{
						ibVars.addAll( vars );
					}
				}
			}
		}

		// A name is added only if not already present, including names already among the flow's
		// own references; null variables, identifiers and names are skipped.
		for( IBVariableDO ibVar : ibVars )
		{
			if( null != ibVar )
			{
				IdentifierDO idDO = ibVar.getIdentifier();
				if( null != idDO )
				{
					String idName = idDO.getName();
					
					if( null != idName )
					{
						if( !rv.contains( idName ) )
						{
							rv.add( idName );
						}
					}
				}
			}
		}

		return( rv );
	}

	/**
	 *  Returns the member tables of all node data DOs of the flow.
	 * @throws RemoteException 
	 */
	public List<MemberTableDO> getMemberTables() throws RemoteException
	{
		try
		{
			CampaignBundle cdo = loadObject();
			List<MemberTableDO> dos = new ArrayList<MemberTableDO>();
			// A null bundle gives an empty list.
			if( null != cdo )
			{
				List nodes = cdo.getNodes();
				// The cdo doesn't have generics type list

				for( BaseDO ndo : (List<BaseDO>)nodes )
				{
					// Each node data DO appends its member tables to the one shared list, so the
					// result is in node order.
					if( ndo instanceof NodeDataDO )
					{
						((NodeDataDO)ndo).populateListOfMemberTables( dos );						
					}
				}
				
			}
			return( dos );
		}
		catch( NullPointerException e )
		{
			throw new RemoteException( "In MAFlowIO:getMemberTables", e );
		}
		catch( ApplicationException e )
		{
			throw new RemoteException();
		}
	}

	/**
	 * Returns the name of the first start node's event, or "" when there is no start node or its
	 * event is null. The scan starts at index 1, so an entry at index 0 is never examined.
	 */
	private String getEventName(List DOs)
    {
    	String eventName = "";
		for( int i = 1; i < DOs.size(); i++ )
		{
			BaseDO DO = (BaseDO)DOs.get(i);
			if( DO instanceof StartNodeDataDO )
			{
				StartNodeDataDO startNodeDataDO = (StartNodeDataDO)DO;
				EventDataDO eventDataDO = startNodeDataDO.getEvent();
				eventName = (eventDataDO == null ? "" : eventDataDO.getName() );
				break;
			}
		}
		
		return( eventName );
    }

	/**
	 * Collects one subject id per communication node, scanning from index 0. The list may contain
	 * nulls.
	 */
	private List getSubjectIdsFromCampaign(List DOs)
    {
		List subjectIds = new ArrayList();
		for( int i = 0; i < DOs.size(); i++ )
		{
			BaseDO DO = (BaseDO)DOs.get(i);
			if( DO instanceof NodeDO )
			{
			    NodeDO nodeDO = (NodeDO)DO;
			    int nodeType = nodeDO.getNodeType();
				if ( nodeType == 101 ) // communication node
				{
					// Steps onto the communication node's data entry so it is not examined as a
					// node; a type 101 node at the end of the list throws
					// IndexOutOfBoundsException.
					i++;
					DO = (BaseDO)DOs.get(i);
				    NodeDataDO nodeDataDO = (NodeDataDO)DO;
				    CommunicationDO cdo = (CommunicationDO)nodeDataDO;
				    // A null data entry adds nothing, while a non-null one adds its subject id
				    // even when that id is null.
				    if(null != cdo)
				    {
				    	String subjectId = cdo.getSubjectID();
				    	subjectIds.add(subjectId);
				    }
				}
			}
		}
		
		return( subjectIds );
    }
    
	/**
	 * Only the first referenced object is examined; the parent group is returned only when its
	 * owning object is a Group whose public type is CICampaignGroup, and null otherwise.
	 */
	private Group getParentCampaignGroup() throws ApplicationException
	{
		try 
		{
			TransformationActivity ta = (TransformationActivity)getRepositoryEntity();
			AssociationList assocs = ta.getReferencedObjects(); 
			
		    // An absent or empty reference list means the activity has no parent group.
		    if( assocs == null || ( assocs.size() <= 0 ) )
		    {
		    	return( null );
		    }
		    
			CustomAssociation ca = assocs.get( 0 );
			if( !( ca.getOwningObject() instanceof Group ) )
			{
				return( null );
			}
			Group campaignGroup = (Group)ca.getOwningObject();
			if( !campaignGroup.getPublicType().equals("CICampaignGroup") )
			{
				return( null );
			}
			
			return( campaignGroup );
		} 
		catch (MdException e) 
		{
			throw new ApplicationException( e );
		} 
		catch (RemoteException e) 
		{
			throw new ApplicationException( e );
		} 
	}	

	/**
	 * This method deletes all nodes of the flow except the ones
	 * in nodesToKeep.  It returns a map of node ids to the
	 * MANodeIOs that were kept.
	 * 
	 * @param nodesToKeep Set<String> of node ids
	 * @return map of the kept nodes.
	 */
	public Map<String, MANodeIOInterface> deleteAssociatedNodes( Set<String> nodesToKeep )
	  throws ServiceException, RemoteException, ApplicationException
	{
		// Steps in nodesToKeep go into the returned map by id; every other step linked to this
		// activity is deleted. An empty set, as passed by delete, removes them all.
		Map<String, MANodeIOInterface> nodesKept = new HashMap<String, MANodeIOInterface>();
		
		// The nodes of the Diagram are TransformationSteps associated to this activity.
	    String ty = "TransformationStep"; //$NON-NLS-1$
	    // Fetches each step's notes and activities along with it.
	    String omrProp = "<Templates><TransformationStep><Notes/><Activities/></TransformationStep></Templates>"; //$NON-NLS-1$

	    FilterInterface filter = new Filter();
	    filter.setOMRFlags(67109252);
	    filter.setType(ty);
	    filter.setOMRTemplate(omrProp);
	    // Selects steps whose Activities association contains a TransformationActivity with this
	    // object's repository id.
	    filter.setExplicitSearchString("omi", "<XMLSelect search=\"*[Activities/TransformationActivity[@Id='" + getReposId() + "']]\"/>");

	    // Search results are used as MANodeIOInterface objects, so each can report its id and
	    // delete itself.
	    List<MANodeIOInterface> nodeMIs = getRepository().search(filter);
		
	    if (nodeMIs != null) {
		    for (MANodeIOInterface nodeMI : nodeMIs)
		     {
		    	 if(nodesToKeep.contains(nodeMI.getId()))
		    	 {
		    		 nodesKept.put(nodeMI.getId(), nodeMI);
		    	 }
		    	 else
		    	 {
		    		 nodeMI.delete();
		    	 }
		     }
	    }
	    return nodesKept;
	}

	/**
	 * Gathers substitution properties from each export definition on export and communication
	 * nodes. Property info is looked up from the class of the first export definition found and
	 * reused for all later ones. Checked failures surface as the unchecked
	 * UnexpectedSubstitutionException.
	 */
	public PropertyList getSubstitutionProperties()
	{
		List substProps = null;
		PropertyList propList = new PropertyList();
		boolean problemGettingDOProps = false;
		
		try
		{
			CampaignBundle cb = loadObject();
			
			List<BaseDO> nodes = cb.getNodes();
			
			if( null != nodes )
			{
				for( BaseDO nDO : nodes )
				{
					// Set when the property lookup failed; the method then returns whatever was
					// gathered so far, which is nothing, at the start of the next node.
					if( problemGettingDOProps )
					{
						return( propList );
					}
					
					if( nDO instanceof ExportNodeDataDO )
					{
						ExportNodeDataDO enDDO = (ExportNodeDataDO)nDO;
						
						if( null != enDDO )
						{
							List<ExportDO> expDefs = enDDO.getExportDOList();
							if( null != expDefs )
							{
								for( ExportDO eDO : expDefs )
								{
									ExportDefinitionDO expDefDO = eDO.getExportDefinitionDO();
									if( null != expDefDO )
									{
										if( null == substProps )
										{
											substProps =
												DOHelper.getPropInfoForSubstitutionProperties( expDefDO.getClass() );
											if( null == substProps )
											{
												// No substitution properties available; stop collecting.
												problemGettingDOProps = true;
												// Leaves only the current node's export loop; the
												// early return above stops the remaining nodes.
												break;
											}
										}

										// Each definition contributes its properties tagged with
										// the node's name and id and the export's destination
										// name.
										addToSubstitutionProperties( propList, substProps, expDefDO,
												                     enDDO.getNodeName(), enDDO.getNodeId(),
												                     eDO.getDestinationName() );
									}
								}
							}
						}
					}
					else if( nDO instanceof CommunicationDO )
					{
						CommunicationDO commDO = (CommunicationDO)nDO;
						
						if( null != commDO )
						{
							List<ExportDO> expDefs = commDO.getExportDOList();
							if( null != expDefs )
							{
								for( ExportDO eDO : expDefs )
								{
									ExportDefinitionDO expDefDO = eDO.getExportDefinitionDO();
									if( null != expDefDO )
									{
										if( null == substProps )
										{
											substProps =
												DOHelper.getPropInfoForSubstitutionProperties( expDefDO.getClass() );
											if( null == substProps )
											{
												// No substitution properties available; stop collecting.
												problemGettingDOProps = true;
												break;
											}
										}

										addToSubstitutionProperties( propList, substProps, expDefDO,
												                     commDO.getNodeName(), commDO.getNodeId(),
												                     eDO.getDestinationName() );
									}
								}
							}
						}
					}
				}
				
				return( propList );
			}
			else
			{
				return( propList );
			}
		}
		catch ( ApplicationException e )
		{
			// Bumping it up to run time exception
			//  to not change the interface design.
			throw new UnexpectedSubstitutionException( e );
		}
		catch ( RemoteException e )
		{
			// Ditto
			throw new UnexpectedSubstitutionException( e );
		}
	}
	
    /**
     * Overwrites the flow DO's id, name and description with the given values before the base
     * class collects its concise data, then adds "_eventName" from the first start node.
     */
    private Map collectFlowConciseData( BaseDO baseDO, String id, String name, String description )
            throws ApplicationException, RemoteException
    {
		CampaignBundle bundleDO = ( CampaignBundle )baseDO;
		FlowDO flowDO = bundleDO.getFlowDO();
		flowDO.setId( id );
		flowDO.setName( name );
		flowDO.setDescription( description );

		Map conciseData = super.collectConciseData( flowDO, id, name,
							                        description );
		String eventName = getEventName(bundleDO.getNodes() );
		conciseData.put( "_eventName", eventName ); //$NON-NLS-1$ 
		return( conciseData );
    }
    
    /**
     * Builds the campaign's concise metadata map from the campaign DO after overwriting its id,
     * name and description. It preserves the stored parent group and adds flow id, status,
     * approval, subject, event, version and deployment entries, plus input variables or event
     * physical name for some campaign types.
     */
    private Map collectCampaignConciseData( BaseDO baseDO, String id, String name, String description )
            throws ApplicationException, RemoteException
    {
		CampaignBundle bundleDO = ( CampaignBundle )baseDO;
		FlowDO flowDO = bundleDO.getFlowDO();
		CampaignDO campDO = bundleDO.getCampRefDataDO();
		campDO.setId( id );
		campDO.setName( name );
		campDO.setDescription( description );

	    // The modified date is reset to now only when the campaign DO reports it as incorrect.
	    if( !campDO.isDateModifiedCorrect() )
	    {
	    	campDO.setDateModified( new Date() );
	    }
	    
	    // Keep the old parent group location properties in place.
	    String oldMetadataStr = getConciseMetadataString();
	    String oldParentGroupId = null;
	    String oldParentGroupName = null;
	    FolderDO oldParentFolder = null;
	    if( oldMetadataStr != null )
	    {
		    Map oldMetadataMap = OMRUtil.getMetadataWithValuesMapFromString( oldMetadataStr );
		    if( oldMetadataMap != null )
		    {
		    	Object entry = oldMetadataMap.get( "_parentGroupId" );
		    	if( entry instanceof String && !entry.equals( "null" ) ) //$NON-NLS-1$
		    	{
		    		oldParentGroupId = (String)entry;
		    	}
		    	entry = oldMetadataMap.get( "_parentGroupName" );
		    	if( entry instanceof String && !entry.equals( "null" ) ) //$NON-NLS-1$
		    	{
		    		oldParentGroupName = (String)entry;
		    	}
		    	entry = oldMetadataMap.get( "_parentGroupFolder" );
		    	if( entry instanceof FolderDO )
		    	{
		    		oldParentFolder = (FolderDO)entry;
		    	}
		    }		    		     
	    }

		Map metadataWithValuesMap = OMRUtil.getMetadataWithValuesMap( campDO );
	    // All three entries are guarded by the id: if no id was stored, the name and folder are
	    // not carried over; if an id was stored, name and folder are written even when null.
	    if( oldParentGroupId != null )
	    {
			metadataWithValuesMap.put( "_parentGroupId", oldParentGroupId );
	    }
	    if( oldParentGroupId != null )
	    {
			metadataWithValuesMap.put( "_parentGroupName", oldParentGroupName );
	    }
	    if( oldParentGroupId != null )
	    {
			metadataWithValuesMap.put( "_parentGroupFolder", oldParentFolder );
	    }
	    
		metadataWithValuesMap.put( "_flowId", flowDO.getId() ); //$NON-NLS-1$
		String status = campDO.getCampaignStatusName();
		metadataWithValuesMap.put( "_status", status ); //$NON-NLS-1$
		String statusId = campDO.getCampaignStatus();
		metadataWithValuesMap.put( "_statusId", statusId ); //$NON-NLS-1$
		VersionEntryDO aeDO = campDO.getLatestApprovalEntry();
		if( null != aeDO )
		{
			metadataWithValuesMap.put( "_latestApprovalEntryStatus",
					aeDO.getStatusId() );
		}

		ApprovalStepDO approvalStep = campDO.getApprovalStep();
		// Approval is required exactly when the campaign has an approval step.
		Boolean approvalRequired = (approvalStep == null)?
				new Boolean(false):
				new Boolean(true);
		metadataWithValuesMap.put( "_approvalRequired", approvalRequired );
		if(approvalRequired.booleanValue())
		{
			List userEntries = approvalStep.getApprovalUsers();
			List users = new ArrayList();
			List groups = new ArrayList();
			if( userEntries != null )
			{
			    for( Iterator it = userEntries.iterator(); it.hasNext(); )
			    {
			    	UserAndGroupDO user = (UserAndGroupDO)it.next();
			    	// Only entries with edit rights count as approvers; groups and users go into
			    	// separate lists, and each list is stored only if non-empty.
			    	if( null != user &&
			    		user.getEdit() )
			    	{
			    		if( user.getIsAGroup() )
			    		{
				    		groups.add( user.getName() );
			    		}
			    		else
			    		{
				    		users.add( user.getName() );
			    		}
			    	}
			    }
			}			
			if( users.size() > 0 )
			{
				metadataWithValuesMap.put( "_usersWhoCanApprove", users );
			}
			if( groups.size() > 0 )
			{
				metadataWithValuesMap.put( "_groupsWhoCanApprove", groups );
			}
		}

		// Subject ids are stored only when at least one communication node exists.
		List subjectIds = getSubjectIdsFromCampaign(bundleDO.getNodes());
		if( subjectIds.size() > 0 )
		{
			metadataWithValuesMap.put( "_subjectIds", subjectIds );
		}

    	String eventName = getEventName(bundleDO.getNodes());
		metadataWithValuesMap.put( "_eventName", eventName ); //$NON-NLS-1$

		// Persist version information
		String currentReportingVersion =	Integer.toString( campDO.getCurrentReportingVersionNumber());
		metadataWithValuesMap.put( "_currentReportingVersion", currentReportingVersion);
		
		String deploymentStatus = flowDO.getDeploymentStatus();
		metadataWithValuesMap.put("_deploymentStatus", deploymentStatus);
		
		String markedForDeploymentVersion = Integer.toString(flowDO.getMarkedForDeploymentVersion());
		metadataWithValuesMap.put("_markedForDeploymentVersion", markedForDeploymentVersion);
		
		// For treatment campaigns, only the first start node is examined; its input variables are
		// stored when non-null, and later start nodes are ignored.
		if(campDO.getCampaignType().equals("treatmentCampaign"))
		{
			List nodes = bundleDO.getNodes();
			for( Iterator iterator = nodes.iterator(); iterator.hasNext(); )
			{
				Object node = iterator.next();
				if( node instanceof StartNodeDataDO )
				{
					if( ((StartNodeDataDO)node).getInputVariables() != null )
					metadataWithValuesMap.put("_inputVariables", ((StartNodeDataDO)node).getInputVariables());
					break;
					
				}
			}
			
		}
		
		else if(campDO.getCampaignType().equals("decisionCampaign"))
		{
			List nodes = bundleDO.getNodes();
			for( Iterator iterator = nodes.iterator(); iterator.hasNext(); )
			{
				Object node = iterator.next();
				if( node instanceof StartNodeDataDO )
				{
					if( ((StartNodeDataDO)node).getEventPhysicalName() != null )
					{
						metadataWithValuesMap.put("_eventName", ((StartNodeDataDO)node).getEventPhysicalName());
					}
					break;
					
				}
			}				
		}
    	return( metadataWithValuesMap );
    }

	/**
	 * This method updates the flowId in the metadata of this CIO.
	 * 
	 * @param newId New flowId.
	 * @throws ApplicationException
	 * @throws RemoteException 
	 */
	public void updateFlowId( String newId ) throws ApplicationException, RemoteException
	{
		try 
		{		
			// The concise metadata must exist and parse, or the map lookup throws
			// NullPointerException.
			String metadataString = getConciseMetadataString();
			Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString( metadataString );
			String currentId = (String)metadataMap.get( "_flowId" );

			// Returns without writing or updating when the stored flow id already equals newId.
			if( hasNotChanged( newId, currentId ) )
			{
				return;
			}

			metadataMap.put( "_flowId", newId );
			metadataString = OMRUtil.getStringFromMetadataWithValuesMap( metadataMap, 1 );
			String conciseMetadataTextStoreName =
				getConciseMetadataTextStoreName();
			updateConciseMetadata( metadataString, conciseMetadataTextStoreName, false );
			// Commits the change through the base update, which updateParentGroupInfo does not do.
			super.update();
	    } 
		catch( ServiceException e ) 
		{
			throw new ApplicationException( e );
		}
	}

	/**
	 * Before the base save, a diagram given a campaign DO becomes a campaign, and a plain
	 * CICampaign gets a specific flavour; then dynamic treatment prompt values are written to XML
	 * maps so they are saved with the bundle.
	 */
	public void saveObject( BaseDO baseDO, String id, String name, String description, FolderInterface newOMRfi )
	  throws ApplicationException
	{
		CampaignBundle bundle = (CampaignBundle)baseDO;

		// transform diagram into campaign.
		if( "CIDiagram".equals( getPublicType() ) )
		{
			CampaignDO campDO = bundle.getCampRefDataDO();
			if(campDO != null)
			{
				try
				{
					TransformationActivity ta = (TransformationActivity)this._repositoryObject;
					// Check if the transformation is a campaign and
					//  then alter the publicType metadata setting.
					String campType = CampaignDOHelper.getCampaignType( campDO );
					// Here any campaign kind other than selection or decision, including unknown
					// ones, gives CICampaign_DecisionTreatment, while init gives such unknown
					// kinds plain CICampaign.
					if( "selectionCampaign".equals( campType ) )
					{
						ta.setPublicType("CICampaign_Selection");
					}
					else if( "decisionCampaign".equals( campType ) )
					{
						ta.setPublicType("CICampaign_Decision");
					}
					else
					{
						ta.setPublicType("CICampaign_DecisionTreatment");
					}
					ta.setTransformRole( "CICampaign" ); //$NON-NLS-1$

					// A converted diagram gets the campaign metadata note that init attaches to
					// new campaigns.
					List<TextStore> notes = ta.getNotes(); 
					OMIRepositoryInterface repository = (OMIRepositoryInterface)getRepository();
					TextStore textStore = (TextStore)repository.createMetadata( MACAMPAIGNMETADATA, "TextStore" );
					textStore.setTextRole( MAMETADATA );
					textStore.setTextType( MAMETADATA );
					notes.add( textStore );					
				}
				catch( Exception e )
				{
					// Any failure during conversion, including unchecked ones, is wrapped in an
					// ApplicationException with this message.
					throw new ApplicationException( "Error in MAFlowIO.saveObject() while transforming a diagram into a campaign:", e );
				}
			}
		}

		// change between campaign flavours
		else if( "CICampaign".equals( getPublicType() ) )
		{
			CampaignDO campDO = bundle.getCampRefDataDO();
			if(campDO != null)
			{
				try
				{
					TransformationActivity ta = (TransformationActivity)this._repositoryObject;
					// Check which campaign type is required and
					//  then alter the publicType metadata setting.
					String campType = CampaignDOHelper.getCampaignType( campDO );
					if( "selectionCampaign".equals( campType ) )
					{
						ta.setPublicType("CICampaign_Selection");
					}
					else if( "decisionCampaign".equals( campType ) )
					{
						ta.setPublicType("CICampaign_Decision");
					}
					else
					{
						ta.setPublicType("CICampaign_DecisionTreatment");
					}
				}
				catch( Exception e )
				{
					throw new ApplicationException( "Error in MAFlowIO.saveObject() while changing campaign public type:", e );
				}
			}
		}
		
		// Convert treatment-level prompt values to XML.
		List nodes = bundle.getNodes();
		for( Object node : nodes )
		{
			if( node instanceof ReplyNodeDataDO )
			{
				// convert prompt Values
				convertAudienceTreatmentPromptsToXML( ((ReplyNodeDataDO)node).getAudienceList() );
			}
			else if( node instanceof CommunicationDO )
			{
				// convert prompt Values
				convertAudienceTreatmentPromptsToXML( ((CommunicationDO)node).getAudienceList() );
			}
			else if( node instanceof AddStagedTreatmentsNodeDataDO )
			{
				// convert prompt Values
				convertAudienceTreatmentPromptsToXML( ((AddStagedTreatmentsNodeDataDO)node).getStagingAudienceList() );
			}	
			else if( node instanceof StandardReplyDO )
			{
				// convert prompt Values
				convertTreatmentPromptsToXML( ((StandardReplyDO)node).getTreatmentList() );
			}	
		}
		// The public type and notes changed above are written along with the bundle content by the
		// base save.
		super.saveObject( baseDO, id, name, description, newOMRfi );
	}

	/**
	 * Read by updateOmrContent to decide whether node steps are rewritten.
	 */
	public boolean isUpdateCampaignDOOnly()
	{
		return this.updateCampaignDOOnly;
	}
	

	/**
	 * Updates behavior in updateOMRContent.
	 * 
	 * @param updateCampaignDOOnly If true, only the campaign DO is updated.
	 */
	public void setUpdateCampaignDOOnly( boolean updateCampaignDOOnly )
	{
		// The flag is not reset by any save, so it applies to every later save until changed.
		this.updateCampaignDOOnly = updateCampaignDOOnly;
	}
	
	/**
	 * A null audience list is skipped; each audience's treatment list is converted in turn.
	 */
	private void convertAudienceTreatmentPromptsToXML(List<AudienceDO> audiences)
	{
		if (audiences == null)
			return;
		for (AudienceDO audience : audiences)
			convertTreatmentPromptsToXML(audience.getTreatmentList());
	}
	
	/**
	 * For each treatment with prompt values, serializes the values of dynamic, non-descriptive
	 * prompts to XML keyed by prompt id and replaces the treatment's XML map. A prompt whose value
	 * is missing or fails to serialize is left out of the map rather than stopping the save.
	 */
	private void convertTreatmentPromptsToXML(List<TreatmentDO> treatments)
	{
		if (treatments == null)
			return;
		for (TreatmentDO treatment : treatments)
		{
			Map<String, String> output = new HashMap<String, String>();
			PromptValuesInterface pvi = treatment.getPromptValues();
			// A treatment without prompt values keeps its current XML map.
			if (pvi == null)
				continue;
			List<PromptDefinitionInterface> definitions = 
				PromptUtil.getVisualOrderOfDefinitions(pvi, false);
			// With no definitions the treatment's XML map is left unchanged rather than cleared.
			if( null != definitions && !definitions.isEmpty() )
			{
				for (PromptDefinitionInterface pdi : definitions)
				{
					//Remove descriptive text as input for dynamic PromptMessageBox text
					if (PromptHelper.isDescriptiveText(pdi))
						continue;
					
					boolean dynamic = false;
					
					// A prompt is dynamic only when its user info has "dynamicField" equal to
					// "true"; missing user info or any other value means it is not serialized.
					if(pdi.getUserInfo() != null)
					{
					  String dynamicField = (String)pdi.getUserInfo().get("dynamicField"); //$NON-NLS-1$
					  if( dynamicField != null && dynamicField.equals("true")) //$NON-NLS-1$
						  dynamic = true;
					}
					
					if (!dynamic)
						continue;

					try
					{
						Object value = pvi.getPossiblyAnnotatedPromptValue(pdi);
						// A null value, or one with no persistable form, adds no entry for that
						// prompt.
						if (value != null)
						{
							PersistenceInterface persistableValue = 
								ValueUtil.getPersistableValue(value);
							if (persistableValue != null)
							{
								try
								{
									String xml = PromptHelper.getXMLForObject(persistableValue);
									output.put(pdi.getPromptID(), xml);
								}
								catch (BackingStoreException e)
								{
									logThrowable(Level.WARN,"Error creating XML from prompt values.", //$NON-NLS-1$
											     null, e);
								}
								catch (ParserConfigurationException e)
								{
									logThrowable(Level.WARN,"Error creating XML from prompt values.", //$NON-NLS-1$
										     		null, e);
								}
							}
						}
					}
					catch (PromptValueNotFoundException pvnfe)
					{
						//do nothing, the id was correct but not in the PromptValuesInterface
					}
					catch (RemoteException re)
					{
						//do nothing
					}
				}
				
				//persist onto the treatments
				treatment.setPromptValuesXMLMap( output );
			}
			else
			{
				continue;
			}
		}
	}
	
	/**
	 * A null audience list is skipped; each audience's treatments are restored against the same
	 * campaign.
	 */
	private void convertAudienceTreatmentPromptsFromXML(List<AudienceDO> audiences, CampaignDO campaignDO) throws RemoteException
	{
		if (audiences == null)
			return;
		for (AudienceDO audience : audiences)
			convertTreatmentPromptsFromXML(audience.getTreatmentList(), campaignDO);
	}
	
	/**
	 * Rebuilds prompt values from each treatment's XML map, using the campaign treatment's prompt
	 * values as the starting point.
	 */
	private void convertTreatmentPromptsFromXML(List<TreatmentDO> treatments, CampaignDO campaignDO) throws RemoteException
	{
		if (treatments == null)
			return;
		for (TreatmentDO treatment : treatments)
		{
			Map<String, String> xmlMap = treatment.getPromptValuesXMLMap();
			// Only treatments that have an XML map but no prompt values are restored. Starting
			// values come from the campaign treatment with the same id, and a treatment with no
			// match in the campaign, or in a plain flow with no campaign, is left without prompt
			// values.
			if( campaignDO != null && treatment.getPromptValues() == null && xmlMap != null )
			{
				TreatmentDO campaignTreatment = campaignDO.getTreatmentDOFromUniverse( treatment.getId() );
				if( campaignTreatment == null )
				{
					continue;
				}
				// Set up Clone of prompt values as starting values.
				PromptValuesInterface pvi =
					PromptHelper.clonePromptValues( campaignTreatment.getPromptValues() );
				treatment.setPromptValues( pvi );

				List<PromptDefinitionInterface> definitions = PromptUtil.getVisualOrderOfDefinitions(pvi, false);
				// With no definitions the starting values remain and no XML is applied.
				if( null != definitions && !definitions.isEmpty() )
				{
					for (PromptDefinitionInterface pdi : definitions)
					{
						//Remove descriptive text as input for dynamic PromptMessageBox text
						if (PromptHelper.isDescriptiveText(pdi))
							continue;

						boolean dynamic = false;
						
						if(pdi.getUserInfo() != null)
						{
						  String dynamicField = (String)pdi.getUserInfo().get("dynamicField"); //$NON-NLS-1$
						  if( dynamicField != null && dynamicField.equals("true")) //$NON-NLS-1$
							  dynamic = true;
						}
						
						if (!dynamic)
							continue;

						try
						{
							String promptId = pdi.getPromptID();
							// Only dynamic prompts with an entry in the XML map are overwritten;
							// other prompts keep the starting values.
							if( xmlMap.containsKey( promptId ) )
							{
								Object restoredPersistableValue =
									PromptHelper.getObjectForXML( xmlMap.get( promptId ) );
								
								//Extract the value from the persistable value
								Object restoredValue = null;
								// A restored object that is not a BasePersistedValue leaves
								// restoredValue null, so the prompt is set to null.
								if(restoredPersistableValue instanceof BasePersistedValue)
									restoredValue = ((BasePersistedValue)restoredPersistableValue).getValue();	
								
								pvi.setPromptValue( pdi, restoredValue );
							}
						}
						catch (ParserConfigurationException e)
						{
							// Log the trouble and continue processing.
							logThrowable( Level.WARN,
									      "Error creating prompt values from XML.",
									      null, e ); //$NON-NLS-1$
						}	
						catch (IOException e)
						{
							// ditto
							logThrowable( Level.WARN,
									      "Error creating prompt values from XML.",
									      null, e ); //$NON-NLS-1$
						}
						catch (InvalidPromptValueException e)
						{
							// ditto
							logThrowable( Level.WARN,
									      "Error creating prompt values from XML.",
									      null, e );
						}
						catch (SAXException e)
						{
							// ditto
							logThrowable( Level.WARN,
									      "Error creating prompt values from XML.",
									      null, e );
						}
					}
				}
				else
				{
					continue;
				}
			}
		}
	}
}
