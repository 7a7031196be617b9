package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextConciseInfoDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.client.PropInfo;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.AssociationDO;
import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CommunicationDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoGroupConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.FieldInfoTagDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.cm.client.SharedDefinitionUseDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.custdata.client.MetadataGenerateConciseDO;
import com.ralnoro.analytics.crm.custdata.client.SubjectDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.export.client.ExportDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionConciseInfoDO;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.export.client.MasterSeedTemplateDO;
import com.ralnoro.analytics.crm.export.client.SeedListConciseInfoDO;
import com.ralnoro.analytics.crm.export.client.SeedListDO;
import com.ralnoro.analytics.crm.flow.inbound.client.EventConciseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBGlobalVariableConciseInfoDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBGlobalVariableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierConciseInfoDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IdentifierDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessConciseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetConciseInfoDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TreatmentCampaignSetDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.client.LockedObject;
import com.ralnoro.analytics.crm.persistence.objects.DavConnectionDetails;
import com.ralnoro.analytics.crm.persistence.objects.IOPersistenceUtil;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FilteredFolderInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.UnexpectedLocalizationException;
import com.ralnoro.storage.editableproperties.UnexpectedSubstitutionException;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Standard implementation of the MALWDefinitionIO interface.
 *
 * This class implements an IO object that maps to a SAS Metadata Layer definition.
 */
public class MALWDefinitionIO extends MASmartObjectIO implements MALWDefinitionIOInterface,
												       			 Serializable {

	/** For Serializable interface */
	private static final long serialVersionUID = 3L;

	/**
	 * Instantiates a new malw definition io.
	 *
	 * @throws RemoteException the remote exception
	 */
	public MALWDefinitionIO() throws RemoteException {
		super();
	}

	/**
	 * Instantiates a new malw definition io.
	 *
	 * @param repositoryObject the repository object
	 * @throws RemoteException the remote exception
	 */
	public MALWDefinitionIO(Object repositoryObject) throws RemoteException {
		super(repositoryObject);
	}

	/** OMR Template to use for fetching concise information about definitions */
	public static final String DEF_OMR_TEMPLATE = "<Templates><Group><Notes/><Trees/><Extensions/></Group></Templates>";
	public static final String TREATMENT_PROCESS_OMR_TEMPLATE = "<Templates><Group><Notes/><Trees/></Group><Tree><ParentTree/></Tree></Templates>";
	public static final String CG_OMR_TEMPLATE = "<Templates><Group><Notes/><CustomAssociations/><Trees/></Group><CustomAssociation><AssociatedObjects/></CustomAssociation><Tree><ParentTree/></Tree></Templates>";
	public static final String TCS_OMR_TEMPLATE = "<Templates><Group><Notes/><CustomAssociations/><Trees/></Group><CustomAssociation><AssociatedObjects/></CustomAssociation><Tree><ParentTree/></Tree></Templates>";

	/**
	 * Constructor for MALWIO
	 *
	 * @param definitionType - the object type (PublicType), e.g. <code>CITreatment</code>
	 * @param baseDO - object to base MALWIOInterface object on
	 * @param id - the unique id to identify the object. For example, <code>ACF410E1-7922-46AE-8E6A-C77909EFB050</code>
	 * @param name - object name
	 * @param description - object description
	 * @param folderInterface - folder location of object within the metadata layer
	 * @throws ApplicationException
	 * @throws RemoteException
	 */
	public MALWDefinitionIO(String definitionType, BaseDO baseDO, String id, String name, String description,
				            FolderInterface folderInterface)
	           throws ApplicationException, RemoteException {
		super();
		this._id = id;
		init(definitionType, id, name, folderInterface.getRepository());
		saveObjectWithDeleteOnFailure(baseDO, id, name, description, folderInterface);
	}

	/**
	 * Constructor for a new MALWIO.
	 *
	 * @param definitionType the definition type
	 * @param baseDO the base do
	 * @param id the id
	 * @param name the name
	 * @param description the description
	 * @param repository the repository where the new object will be saved.
	 * @throws ApplicationException the application exception
	 * @throws RemoteException the remote exception
	 */
	public MALWDefinitionIO(String definitionType, BaseDO baseDO, String id,
			String name, String description, RepositoryInterface repository)
			throws ApplicationException, RemoteException {
		super();
		this._id = id;
		init(definitionType, id, name, repository);
		saveObjectWithDeleteOnFailure(baseDO, id, name, description, null);
	}

	/**
	 * Constructor for a Campaign Group.
	 *
	 * @param campGroupDO the camp group do
	 * @param folderInterface the folder interface
	 * @throws ApplicationException the application exception
	 * @throws RemoteException the remote exception
	 */
	public MALWDefinitionIO(CampaignGroupDO campGroupDO, FolderInterface folderInterface)
				throws ApplicationException, RemoteException{
		super();
		// _id must be set before init, which reads it as the guid and to build the custom
		// association name.
		this._id = campGroupDO.getId();
		init(campGroupDO, campGroupDO.getName(), "CICampaignGroup", folderInterface.getRepository());
		saveObjectWithDeleteOnFailure(campGroupDO, campGroupDO.getId(), campGroupDO.getName(), campGroupDO.getDescription(), folderInterface);
	}

	/**
	 * Constructor for a Seed List.
	 *
	 * @param seedListDO the seed list do
	 * @param folderInterface the folder interface
	 * @throws ApplicationException the application exception
	 * @throws RemoteException the remote exception
	 */
	public MALWDefinitionIO(SeedListDO seedListDO, FolderInterface folderInterface)
				throws ApplicationException, RemoteException{
		super();
		this._id = seedListDO.getId();
		init(seedListDO, seedListDO.getName(), "CISeedList", folderInterface.getRepository());
		saveObjectWithDeleteOnFailure(seedListDO, seedListDO.getId(), seedListDO.getName(), seedListDO.getDescription(), folderInterface);
	}

	/**
	 * Constructor for SharedDefinition
	 *
	 * @param defDO - the DefinitionDO representing the definition
	 * @param id - unique id for new definition
	 * @param repository - repository to save new definition in
	 * @throws ApplicationException
	 * @throws RemoteException
	 */
	public MALWDefinitionIO(DefinitionDO defDO, String id, RepositoryInterface repository)
	throws ApplicationException, RemoteException{
		super();
		this._id = id;
		// The id is also used as the group name, which is how getSharedDefinitionMI finds the
		// shared definition. Nothing from the data object is stored here; saveObject saves it into
		// the new group afterwards.
		init("CISharedDefinition", id, id, repository);
	}

	/**
	 * default constructor for MALWIO objects
	 *
	 * @param id - the unique id to identify the object. For example, <code>ACF410E1-7922-46AE-8E6A-C77909EFB050</code>
	 * @param publicType - the object type (PublicType), e.g. <code>CITreatment</code>
	 * @param repository - repository where the object resides
	 * @throws ApplicationException the application exception
	 * @throws RemoteException the remote exception
	 */
	public MALWDefinitionIO(String id, String publicType, RepositoryInterface repository)
				throws ApplicationException, RemoteException{
		super();
		this._id = id;
		try{
			//Create a group and set the correct public type.
			OMIRepositoryInterface omirepository = (OMIRepositoryInterface) repository;
			Group group = (Group) omirepository.createMetadata(id, "Group");

			group.setUsageVersion(USAGEVERSION.encode());

			//Set the repository flag to add, since we are creating a new group
			this._repositoryFlag = 2;
			//Set the new group as the repository object
			this._repositoryObject = group;

			//Set the repository interface
			setRepository(repository);
			//Set the required public type
			group.setPublicType(publicType);//Persist the new group
			add();
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		}catch(RemoteException e){
			throw new ApplicationException(e);
		}

	}

	/**
	 * Initiates a new repository object, so we can save it into metadata.
	 *
	 * @param publicType the public type
	 * @param guid the guid
	 * @param name the name
	 * @param repository the repository
	 * @throws ApplicationException the application exception
	 * @throws RemoteException the remote exception
	 */
	protected void init(String publicType, String guid, String name, RepositoryInterface repository)
				throws ApplicationException,RemoteException{

		try{
			//Create a group and set the correct public type.
			OMIRepositoryInterface omirepository = (OMIRepositoryInterface) repository;
			Group group = (Group) omirepository.createMetadata(name, "Group");

			//Super class will set the repository interface, repository flag, repository object and the guid.
			super.init(group, guid, omirepository);

			//Set the required public type
			group.setPublicType(publicType);

			//Persist the new group
			add();
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		}catch(RemoteException e){
			throw new ApplicationException(e);
		}
	}

	/**
	 * Init.
	 *
	 * @param baseDO - object to base MALWIOInterface object on
	 * @param doName - object name
	 * @param publicType - the object type (PublicType), e.g. <code>CITreatment</code>
	 * @param repository - repository where the object will reside
	 * @throws ApplicationException
	 */
	protected void init(BaseDO baseDO,String doName, String publicType,
						RepositoryInterface repository) throws ApplicationException {
		try{
			//Create a group and set the correct public type.
			OMIRepositoryInterface omirepository = (OMIRepositoryInterface) repository;
			Group group = (Group) omirepository.createMetadata(doName, "Group");

			//Super class will set the repository interface, repository flag, repository object and the guid.
			super.init(group, _id, omirepository);

			//Add a CustomAssociation
			List<CustomAssociation> customAssociations = group.getCustomAssociations();
			//Find the name of the custom association
			String caName = formatCampAssocName(_id, publicType);
			//Create a new custom association of the correct name
			CustomAssociation ca = (CustomAssociation)omirepository.createMetadata(caName, "CustomAssociation");
			//Add the custom association to the group.
			customAssociations.add(ca);

			//Set the required public type
			group.setPublicType(publicType);

			//Persist the new group
			add();
		} catch(MdException e){
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		}catch(RemoteException e){
			throw new ApplicationException(e);
		}

	}

	/**
	 * Updates the current CA list with the passed in list
	 *
	 * @param newBcIdList
	 * @throws ApplicationException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	@Override
	public void updateBusinessContextList(List newBcIdList) throws ApplicationException, ServiceException, RemoteException {
		try{
			Group definitionEntity = (Group)getRepositoryEntity();
			List definitionAssocList = definitionEntity.getReferencedObjects();

			ArrayList<String> curBcIdList = new ArrayList<String>();

			// See if any current Custom Associations need to be removed
			Iterator iter = definitionAssocList.iterator();
			while (iter.hasNext()) {
				// Every referenced object is cast to CustomAssociation. Only associations with the
				// "ContextDefinitions_" prefix are touched; all others stay as they are.
				CustomAssociation association = (CustomAssociation) iter.next();

				if(association.getName().startsWith("ContextDefinitions_")) {

					// "ContextDefinitions_" is 19 characters long, so this leaves the business
					// context id; e.g. "ContextDefinitions_ABC" gives "ABC".
					String bcId = association.getName().substring(19);
	            	if(!newBcIdList.contains(bcId)) {
	            		// Removal goes through the iterator so the walk over the same list can
	            		// continue.
	            		iter.remove();
	            	} else {
	            		curBcIdList.add(bcId);
	            	}
				}
			}

			// Now determine any new Custom Associations that need to be added
			for(String bcId : (List<String>)newBcIdList) {
				// Ids that resolve to no business context, or to one without a definitions
				// association, are skipped without error.
				if(!curBcIdList.contains(bcId)) {

					MABusinessContextIOInterface context = (MABusinessContextIOInterface) MAOMRQueries.getMIFromGUID(bcId, "Group",
							"<Templates><Group><Notes/><CustomAssociations/><Trees/></Group><CustomAssociation><AssociatedObjects/></CustomAssociation></Templates>",
							getRepository());

					if(context != null) {
						CustomAssociation ca = context.findCustomAssociationWithName(MABusinessContextIO.formatDefinitionsGroupName(context.getId()));
						if(ca != null) {
							definitionAssocList.add(ca);
						}
					}


				}
			}

			//Persist the changes
			super.update();

		}catch(MdException e){
			throw new ServiceException("In MALWDefinitionIO:updateBusinessContextList");
		}
	}

	/**
	 * This method returns an list of BusinessContextConciseInfoDO objects
	 * for each BusinessContext associated with this Definition.
	 *
	 * @return List<BusinessContextConciseInfoDO> data object containing the BC information
	 * @throws ApplicationException
	 */
	@Override
	public List<BusinessContextConciseInfoDO> getAssociatedBCs() throws ApplicationException{

		 List<BusinessContextConciseInfoDO> listToReturn = new ArrayList<BusinessContextConciseInfoDO>();
		 try{
				FilterInterface filter = new Filter();

				filter.setOMRFlags(67109252);
				filter.setType("Group");
				filter.setOMRTemplate("<Templates><Group><Notes/><Trees/></Group></Templates>");
				// Retrieve just those business contexts that are associated with this definition
				filter.setExplicitSearchString("omi",
						"<XMLSelect search=\"*[@PublicType='CIBusinessContext'][CustomAssociations/CustomAssociation/AssociatedObjects/Group[@Id='"+getReposId()+"']]\"/>");

				FolderInterface bcFI;
				try{
					bcFI = OMRFolderUtil.getOMRFolderInterface(getRepository().getServer(),
							"System\\Applications\\SAS Customer Intelligence\\Business Contexts");
				}
				catch(UserException ue){
					//just return empty list if user has not created a BC folder yet.
					return listToReturn;
				}
				List<MABusinessContextIOInterface> miList = null;
				FilteredFolderInterface ffi = getRepository().searchTreeFromBaseWithScope(bcFI, filter, 1);
				if (ffi != null) {
					miList = ffi.getItems();
				}
				if (miList != null) {
					for (MABusinessContextIOInterface mi : miList){
						BusinessContextConciseInfoDO conciseDO = (BusinessContextConciseInfoDO)mi.getConcise();
						if(conciseDO!=null){
							listToReturn.add(conciseDO);
						}
					}
				}
        }catch(RemoteException e) {
 			throw new ApplicationException(e);
 		} catch (ServiceException e) {
 			throw new ApplicationException("ServiceException in PersistenceManager:getConciseDefinitionsAssocWIthBC",e);
 		}
		return listToReturn;
	}

	/**
	 * This method persists a BaseDO object with all of its propeties.
	 * This can be used to persist subclasses of a SmartDO.
	 *
	 * @param baseDO
	 *            the data object to be saved
	 * @param id
	 *            the ID to use for the data object being saved
	 * @param name
	 *            the name to use for the data object being saved
	 * @param description
	 *            the description to use for the data object being saved
	 * @param newOMRfi
	 *            the interface to the new folder, if the data object is being
	 *            saved to a different folder
	 * @throws ApplicationException
	 *             the application exception
	 */
	@Override
	public void saveObject(BaseDO baseDO, String id, String name,
				           String description, FolderInterface newOMRfi)
			throws ApplicationException {
		//Campaign definitions get a more specific public type depending on the kind of campaign
		if ("CICampaignDefinition".equals(getPublicType())) {
			CampaignDefinitionDO defDO = (CampaignDefinitionDO) baseDO;
			String publicType = null;
			if (defDO.isSelectionCampaign()) {
				publicType = "CICampaignDefinition_Selection";
			} else if ("decisionCampaign".equals(defDO
					.getDecisionCampaignType())) {
				publicType = "CICampaignDefinition_Decision";
			} else {
				publicType = "CICampaignDefinition_DecisionTreatment";
			}
			setPublicType(publicType);
		}
		try { //this logic supports sharing.
			if (isSharableDefinition()) {
				//check permission.
				if (!isAuthorized("WriteMetadata")) {
					 // The error tells the client whether Save As is still offered, based on the
					 // DO.
					 ErrorCode ec = (baseDO.isSaveAsSupported()) ? ErrorCode.OBJECT_NO_LONGER_HAS_PERMISSION
							 		:ErrorCode.OBJECT_NO_LONGER_HAS_PERMISSION_NO_SAVEAS;
					throw new ApplicationException(ec);
				}

				MASmartObjectIOInterface sharedMI = null;
				String sharedGUID = ((DefinitionDO) baseDO).getSharedId();
				//check if shared definition exists. If so, saveObject, else create a new one.
				if (sharedGUID != null) {
					try {
						//this will throw an exception if an object does not exist with the ShareId.
						sharedMI = getSharedDefinitionMI(((DefinitionDO) baseDO).getSharedId());
					} catch (ApplicationException ae) {
						if (!ErrorCode.NO_SHARED_DEF.equals(ae.getErrorCode()))throw ae;
					}
				}
				if (sharedMI == null) {
					//get a new shared id
					if ( sharedGUID == null ) {
						// A new shared id is made only when the DO has none. It is written back to
						// the DO so both copies refer to it.
						sharedGUID = new UUID().getUUID();
						((DefinitionDO)baseDO).setSharedId(sharedGUID);
					}
					((DefinitionDO)baseDO).addShared(((DefinitionDO)baseDO).getBusinessContextId(), getUser());
					RepositoryInterface foundationRepo = getRepository().getServer().getFoundationRepository();
					// Shared definitions always live in the foundation repository, whichever
					// repository this copy is in.
					sharedMI = new MALWDefinitionIO((DefinitionDO) baseDO, sharedGUID,
							foundationRepo);
					//move an existing lock over to the new shared definition
					TextStore lockTextStore = getLockTextStore();
					if ( lockTextStore != null ) {
						String lockMetadataString = lockTextStore.getStoredText();
						Map metadataWithValuesMap = OMRUtil.getMetadataWithValuesMapFromString(lockMetadataString);
						String userId = (String) metadataWithValuesMap.get("userId");
						String userName = (String) metadataWithValuesMap.get("userName");
						String sessionId = (String) metadataWithValuesMap.get("sessionId");
						String clientId = (String) metadataWithValuesMap.get("clientId");
						Integer clientTypeValue = (Integer) metadataWithValuesMap.get("clientType");
						// A lock without a stored clientType is carried over with 0.
						int clientType = clientTypeValue == null ? 0 : clientTypeValue.intValue();
						String midTierId = (String) metadataWithValuesMap.get("midTierId");
						FolderInterface fi = getParent();
						FolderDO folder = OMRFolderUtil.getFolderDOFromFolderInterface(fi);
						FolderDO bcFolder = (FolderDO) metadataWithValuesMap.get("businessContextRootFolder");
						// The new lock is keyed by the shared id and stamped with the current
						// time, not the original lock time.
						LockedObject lockedObject = new LockedObject(sharedGUID, userId, userName,
							sessionId, clientId , getName(), null, getPublicType(), null,
							1, clientType, midTierId, folder, new Date(),true,bcFolder);
						//Now unlock the old one and lock the new one
						unlockObject();
						sharedMI.lockObject(lockedObject);
					}
				}
				((DefinitionDO)baseDO).setId(((DefinitionDO)baseDO).getSharedId());//use the same ID as the shared one.
		        //*************** First, save the shared definition.***************
				sharedMI.saveObject(baseDO, ((DefinitionDO)baseDO).getSharedId(), ((DefinitionDO)baseDO).getSharedId(), description, null);
				//***************Save the Business Context copy of the saved definition.***************
				((DefinitionDO)baseDO).setName(name);
				((DefinitionDO)baseDO).setId(id);
				// The business context copy stores only a pointer to the shared definition, not
				// the definition's data.
				saveBusinessContextSharedObject(baseDO, id, name, description, newOMRfi);
			} else {
				//Super class will set the booking keeping fields for the group, such as date created.
				super.saveObject(baseDO, id, name, description, newOMRfi);
			}
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (ServiceException e){
			throw new ApplicationException(e);
		}
	}

	/** Maps PublicTypes to Concise DOs to optimize getConcise() performance. */
	private static final Map<String, Class<?>> publicTypeToConciseClass;

	static {
		Map<String, Class<?>> _publicTypeToConciseClass = new HashMap<String, Class<?>>() {
			{
				put("CICampaignDefinition", CampaignDefinitionConciseInfoDO.class);
				put("CICampaignDefinition_Selection", CampaignDefinitionConciseInfoDO.class);
				put("CICampaignDefinition_Decision", CampaignDefinitionConciseInfoDO.class);
				put("CICampaignDefinition_DecisionTreatment", CampaignDefinitionConciseInfoDO.class);
				put("CICommunicationDefinition", CommunicationDefinitionConciseInfoDO.class);
				put("CICampaignGroupDefinition", CampaignGroupDefinitionConciseInfoDO.class);
				put("CIDecisionEvent", EventConciseDO.class);
				put("CIExportDefinition", ExportDefinitionConciseInfoDO.class);
		        put("CICustomDetailsGroup", FieldInfoGroupConciseInfoDO.class);
		        put("CICustomDetailsTag", FieldInfoTagDO.class);
		        put("CIDecisionGlobalVariable", IBGlobalVariableConciseInfoDO.class);
		        put("CIMasterSeedDefinition", MasterSeedTemplateDO.class);
		        put("CIMetadataGenerationDefinition", MetadataGenerateConciseDO.class);
		        put("CIDecisionProcess", ProcessConciseDO.class);
				put("CIReplyDefinition", ReplyDefinitionConciseInfoDO.class);
				put("CIResponseDefinition", ResponseListItemDO.class);
				put("CISeedList", SeedListConciseInfoDO.class);
				put("CITreatment", TreatmentConciseInfoDO.class);
				put("CICampaignGroup", CampaignGroupConciseInfoDO.class);
				put("CITreatmentCampaignSet", TreatmentCampaignSetConciseInfoDO.class);
				put("CIIdentifier", IdentifierConciseInfoDO.class);
			}
		};
		publicTypeToConciseClass = Collections.unmodifiableMap(_publicTypeToConciseClass);
	}

	/** Prefix of the custom associations linking reply and communication definitions to responses. */
	public static final String CUSTOM_ASSOC_NAME_REPLYCOMM_RESPONSE = "ReplyComm_Resp_";

	/**
	 * @return an instance of {@link BaseDO} or one of its variations
	 * @throws ApplicationException
	 */
	@Override
	public BaseDO getConcise() throws ApplicationException {
        BaseDO conciseDO = null;
        boolean sharedDefinition = false;
        try {
        	// Returns null without reading metadata when isNoteIdSane() fails.
        	if (!isNoteIdSane())return null;
        	Group entity = (Group) getRepositoryEntity();
        	String publicType = entity.getPublicType();
    		String metadataStr = null;
            MASmartObjectIOInterface sharedMI = null;
            Class conciseClass = publicTypeToConciseClass.get(publicType);
            // For shareable types with a SharedId extension, concise data comes from the shared
            // definition. If that definition is missing, metadataStr stays null and the method
            // returns null.
            if(isSharableDefinition()) {//sharing
    	        String sharedId = getSharedDefinitionId();//returns null if no shared id is set.
    			if ( sharedId != null ) {
    				try {
    					sharedMI = getSharedDefinitionMI(sharedId);
    					metadataStr = ((MASmartObjectIO)sharedMI).getConciseMetadataString();
    			        sharedDefinition = true;
    				}catch(ApplicationException ae){
    					//the shared definition is missing; no concise data is available.
    				}
    			}else{
    				metadataStr = getConciseMetadataString();
    			}
        	} else {
        		metadataStr = getConciseMetadataString();
        	}
        	if(metadataStr==null) return null;
        	Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataStr);

        	if(metadataMap==null) return null;
            // The folder always comes from this group, not from the shared definition. It replaces
            // only keys the stored map already has, so types that store no folder get none.
            FolderDO folderDO = OMRFolderUtil.getParentFolderDO(getRepositoryEntity());

            if (metadataMap.containsKey("_folderDO")) {
            	metadataMap.put("_folderDO", folderDO);
            }
            if (metadataMap.containsKey("_folder")) {//Campaign Group
            	metadataMap.put("_folder", folderDO);
            }
        	conciseDO = (BaseDO) OMRUtil.loadDOFromMap(conciseClass, metadataMap);
			if(conciseDO instanceof LockableDO){
               	conciseDO = (LockableDO) IOPersistenceUtil.setNameAndDescription(conciseDO, getName(), getDescription());
    			//set lock status
    			LockedObject lockedObject = getLock();
    			if ( lockedObject != null ){
    				LockableDO lockableDO = (LockableDO)conciseDO;
    				// The lock comes from getLock(), which for shared definitions reads the shared
    				// lock. A DO already read only stays so; otherwise only a lock held by a
    				// different session makes it read only.
    				if(!lockableDO.isReadOnly()){
    					String sessionId = getRepository().getServer().getUserContext().getKey();
    	    			//a lock held by another session makes the object read only
	    				if(!sessionId.equals(lockedObject.getSessionId()) ){
	    					lockableDO.setReadOnly(true);
	    				}
    				}
	    			// The lock holder is reported even when the lock belongs to the current
	    			// session.
	    			String lockedBy = lockedObject.getUserName();
	    			lockableDO.setLockedBy(lockedBy);
    			}
				// The shared concise data carries the shared id. It is replaced by this copy's id,
				// while the modified date comes from the shared definition.
				if(sharedDefinition){
					((LockableDO)conciseDO).setId(getId());
					conciseDO = (LockableDO)OMRUtil.setModifiedDate(conciseDO, ((MASmartObjectIO)sharedMI).getDateModified());
				}else{
					conciseDO = (LockableDO)OMRUtil.setModifiedDate(conciseDO, getDateModified());
				}

            }else if(conciseDO instanceof CIConciseInfoDO){
            	((CIConciseInfoDO)conciseDO).setName(getName());
            	// The business context id comes from this copy's own concise data, where
            	// saveBusinessContextSharedObject stores "_businessContextId".
            	if(sharedDefinition){
            		((CIConciseInfoDO)conciseDO).setId(getId());
            		if(conciseDO instanceof CommunicationDefinitionConciseInfoDO){
            			((CommunicationDefinitionConciseInfoDO)conciseDO).setBusinessContextId((String)getConciseAttribute("_businessContextId"));
            		}else if(conciseDO instanceof ReplyDefinitionConciseInfoDO){
            			((ReplyDefinitionConciseInfoDO)conciseDO).setBusinessContextId((String)getConciseAttribute("_businessContextId"));
            		}
            		((CIConciseInfoDO)conciseDO).setDateModified(((MASmartObjectIO)sharedMI).getDateModified());
            	}else{
            		((CIConciseInfoDO)conciseDO).setDateModified(getDateModified());
            	}

            }
        } catch (RemoteException e) {
            throw new ApplicationException("RemoteException in MALWDefinitionIO:getSharedConcise", e);
        } catch (ServiceException e) {
            throw new ApplicationException("Service in MALWDefinitionIO:getSharedConcise", e);
        } catch (MdException e) {
            throw new ApplicationException("MdException in MALWDefinitionIO:getSharedConcise", e);
        }
		return conciseDO;
	}

	/**
	 * Gets concise attribute.
	 *
	 * @param attributeName the attribute name
	 * @return the concise attribute
	 * @throws ServiceException the service exception
	 * @throws RemoteException the remote exception
	 */
	@Override
	public Object getConciseAttribute(String attributeName)
			throws ServiceException, RemoteException {
		try{
			Object attrValue = super.getConciseAttribute(attributeName);
			// Falls back to the shared definition only when this copy has no value. A missing
			// shared definition surfaces as a ServiceException here, whereas getConcise returns
			// null in that case.
			if (attrValue == null && isSharableDefinition()) {//get sharedId from extension attribute.
				//fall back to the concise data of the shared definition
				String sharedId = getSharedDefinitionId();
		    	if ( sharedId != null ) {
		    		MASmartObjectIOInterface sharedMI = getSharedDefinitionMI(sharedId);
	    			String metadataStr = ((MASmartObjectIO)sharedMI).getConciseMetadataString();
		        	if(metadataStr!=null) {
		        		Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataStr);
		        		if(metadataMap!=null) {
		        			attrValue = metadataMap.get(attributeName);
		        		}
		        	}
		    	}
			}
			return attrValue;
		} catch(ApplicationException e){
			throw new ServiceException(e);
		}
	}

	/**
	 * This method loads data for the given id.
	 * @return BaseDO - definition DO
	 *
	 * @throws ApplicationException - see details in the exception message
	 */
	@Override
	public BaseDO loadObject() throws ApplicationException {
		BaseDO baseDO = null;
		try{
			String sharedId = getSharedDefinitionId();
			// An object with temporary DAV content is loaded from this group instead of the shared
			// definition.
			if(isSharableDefinition() && sharedId != null && !this.hasTemporaryDAVContent()){
				MASmartObjectIOInterface sharedMI = getSharedDefinitionMI(sharedId);
				// When the shared object is a MALWDefinitionIO, its type CISharedDefinition is not
				// in the shareable list, so this load takes the non-shared branch.
				baseDO = sharedMI.loadObject();
				if ( baseDO != null ) {
					//copy a set of per-BC propeties.
					FolderInterface fi = getParent();
					FolderDO folder = OMRFolderUtil.getFolderDOFromFolderInterface(fi);
					((DefinitionDO)baseDO).setBusinessContextId((String)getConciseAttribute("_businessContextId"));
					((DefinitionDO)baseDO).setFolder(folder);//Assign the children folder.
					((DefinitionDO)baseDO).setId(getId());
					((DefinitionDO)baseDO).setName(getName());
					if ( baseDO instanceof LockableDO ){
						((LockableDO)baseDO).setRepositoryID(getReposKey());
						//without write permission the definition is read only
						boolean readOnly = !isAuthorized("WriteMetadata");
						((LockableDO)baseDO).setReadOnly(readOnly);
						((LockableDO)baseDO).setNoWritePermission(readOnly);
						return baseDO;
					}
					return baseDO;
				}
			} else {
				baseDO = super.loadObject();
				if(baseDO != null){
					// set BusinessContext associations, if applicable.
					if (maintainsBCAssociation(((Group)getRepositoryEntity()).getPublicType())) {
						((DefinitionDO)baseDO).setBusinessContexts(getAssociatedBCs());
					}

					// These types take folder and modified date from this group. The final else
					// branch is reached only by ProcessDO.
					if ( (baseDO instanceof TreatmentDO) || (baseDO instanceof CampaignGroupDO)
							|| baseDO instanceof TreatmentCampaignSetDO
							|| (baseDO instanceof ProcessDO)) {
						FolderInterface fi = getParent();
						FolderDO folder = OMRFolderUtil.getFolderDOFromFolderInterface(fi);

						if(baseDO instanceof TreatmentDO){
							((TreatmentDO)baseDO).setFolder(folder);
							((TreatmentDO)baseDO).setDateModified(getDateModified());
						}else if(baseDO instanceof CampaignGroupDO) {
							((CampaignGroupDO)baseDO).setFolder(folder);
							((CampaignGroupDO)baseDO).setDateModified(getDateModified());
						}else if(baseDO instanceof TreatmentCampaignSetDO) {
							((TreatmentCampaignSetDO)baseDO).setFolder(folder);
							((TreatmentCampaignSetDO)baseDO).setDateModified(getDateModified());
						}else {
							//Set folder and modified for process
							((ProcessDO)baseDO).setFolder(folder);
							((ProcessDO)baseDO).setDateModified(getDateModified());
						}
					} else if (baseDO instanceof DefinitionDO) {
						((DefinitionDO)baseDO).setDateModified(getDateModified());
						// The folder is filled from the parent only when the loaded DO has none.
						if(((DefinitionDO)baseDO).getFolder() == null){
							FolderInterface fi = getParent();
							FolderDO folder = OMRFolderUtil.getFolderDOFromFolderInterface(fi);
							((DefinitionDO)baseDO).setFolder(folder);
						}

						// Response references are loaded only when a ReplyComm_Resp_ association
						// exists and no temporary DAV content is present. For shareable types the
						// check looks at the shared definition.
						if(!this.hasTemporaryDAVContent() && hasCustomAssociationWithPrefix(CUSTOM_ASSOC_NAME_REPLYCOMM_RESPONSE)) {

							if (baseDO instanceof ReplyDefinitionDO) {
								ReplyDefinitionDO replyDO = (ReplyDefinitionDO) baseDO;
								populateReplyResponseReferences(replyDO);
							} else if (baseDO instanceof CommunicationDefinitionDO) {
								CommunicationDefinitionDO commDO = (CommunicationDefinitionDO) baseDO;
								populateCommResponseReferences(commDO);
							}
						}

						if (baseDO instanceof ResponseListItemDO) {
							ResponseListItemDO responseDO = (ResponseListItemDO) baseDO;
							populateResponseCommReplyReferences(responseDO);
						}
					}
				}

				// Campaign Group info
				if (baseDO != null && baseDO instanceof CampaignGroupDO) {
					CampaignGroupDO cgDO = (CampaignGroupDO)baseDO;
					//Set up the user roles from the owner; fall back to the owner alone if that fails.
					String ownerName = cgDO.getOwner();
					List approvers = new ArrayList();
					List userRoles = new ArrayList();
					try{
						userRoles = setupUserRolesList(ownerName, approvers);
					}catch(RemoteException re){
						throw new ApplicationException("Failure retrieving UserRoles", re);
					}catch(NullPointerException ne){
						// On a NullPointerException the owner alone is entered as the only user
						// role.
						UserAndGroupDO userAndGroup = new UserAndGroupDO(ownerName, null, true, true, false, false, null);
						userRoles.add(userAndGroup);
					}
					cgDO.setUserRoles(userRoles);

					// The association list is rebuilt from the CICampaign_Selection objects the
					// group references, replacing whatever the DO held.
					cgDO.setAssociationList(MAOMRQueries.getReferencedObjectAssociations(this.getRepository(),
							 "CICampaignGroup", cgDO.getId(), "CICampaign_Selection", null ));
				}
			}
		} catch(RemoteException e){
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (MdException e) {
			throw new ApplicationException(e);
		}
		return baseDO;
	}

	/**
	 * Loads the response definitions referenced by the reply definition from the foundation repository
	 * into its response list.
	 *
	 * @param replyDO
	 * @throws ApplicationException
	 * @throws RemoteException
	 * @throws MdException
	 * @throws ServiceException
	 */
	protected void populateReplyResponseReferences(ReplyDefinitionDO replyDO)
			throws ApplicationException, RemoteException, MdException, ServiceException{
		List<ResponseListItemDO> refList = new ArrayList<ResponseListItemDO>();
		// The association is named with the ReplyComm_Resp_ prefix plus the reply id. The
		// referenced responses are loaded from the foundation repository.
		List<AssociationDO> refObjs = MAOMRQueries.getReferencedObjectAssociations(this.getRepository(), "CIReplyDefinition", replyDO.getId(), "CIResponseDefinition", formatCampAssocName(replyDO.getId(), "CIReplyDefinition"));
		for (AssociationDO refObj : refObjs){
			CIReferenceDO ref = refObj.getReferencedObject();
			RepositoryInterface foundation = this.getRepository().getServer().getFoundationRepository();
			MASmartObjectIOInterface io = MAOMRQueries.getMIFromGUID(ref.getId(), "Group", DEF_OMR_TEMPLATE, foundation);
			// References that no longer resolve are skipped, so the response list can be shorter
			// than the association list.
			if ( io != null ) {
				BaseDO base = io.loadObject();
				if ( base != null & base instanceof ResponseListItemDO ){
					refList.add((ResponseListItemDO) base);
				}
			}
		}
		replyDO.setResponseList(refList);
	}

	/**
	 * Loads the response definitions referenced by the communication definition from the foundation repository
	 * into its response list.
	 *
	 * @param commDO
	 * @throws ApplicationException
	 * @throws RemoteException
	 * @throws MdException
	 * @throws ServiceException
	 */
	protected void populateCommResponseReferences(CommunicationDefinitionDO commDO)
			throws ApplicationException, RemoteException, MdException, ServiceException{
		List<ResponseListItemDO> refList = new ArrayList<ResponseListItemDO>();
		// When this runs for the shared definition's own load, the DO's id and shared id hold the
		// same value, since saveObject stores it under the shared id. So the association name
		// matches the one written in updateOmrContent.
		List<AssociationDO> refObjs = MAOMRQueries.getReferencedObjectAssociations(this.getRepository(), "CISharedDefinition", commDO.getSharedId(), "CIResponseDefinition", formatCampAssocName(commDO.getId(), "CICommunicationDefinition"));
		for (AssociationDO refObj : refObjs){
			CIReferenceDO ref = refObj.getReferencedObject();
			RepositoryInterface foundation = this.getRepository().getServer().getFoundationRepository();
			MASmartObjectIOInterface io = MAOMRQueries.getMIFromGUID(ref.getId(), "Group", DEF_OMR_TEMPLATE, foundation);
			if ( io != null ) {
				BaseDO base = io.loadObject();
				if ( base != null && base instanceof ResponseListItemDO ){
					refList.add((ResponseListItemDO) base);
				}
			}
		}
		commDO.setResponseList(refList);
	}

	/**
	 * Collects the concise DOs of every communication or reply definition that references this
	 * response definition.
	 */
	protected void populateResponseCommReplyReferences(ResponseListItemDO responseDO)
			throws ServiceException, RemoteException, ApplicationException {
		List<BaseDO> referencingDefinitions = new ArrayList<BaseDO>();

		// Finds every association whose referenced object is this response's id, whatever the
		// defining type.
		List<AssociationDO> allAssocObjects = MAOMRQueries.getAssociations(this.getRepository().getServer(), null, null, "CIResponseDefinition",
				responseDO.getResponseID(), null);

		for (AssociationDO assoc : allAssocObjects) {
			CIReferenceDO refDO = assoc.getDefiningObject();

			// the communicationDO will be in the current MA.
			MASmartObjectIOInterface io = MAOMRQueries.getMIFromGUID(refDO.getId(), "Group", DEF_OMR_TEMPLATE, this.getRepository().getServer());

			if (io != null) {
				//communication/reply can be BC scope or Shared scope. If MASmartObjectIO is for a BC-scope object, directly get the concise DO.
				//If MASmartObjectIO is for a shared object, add Concise DOs instances of the same shared instances which might exist in other BCs.
				if (io.getPublicType().equals("CISharedDefinition")) {
					// A shared definition expands to one concise DO per business context copy. A
					// definition shared in three contexts contributes three entries, each with its
					// own id and business context id.
					List<MALWDefinitionIO> bcMIs = MAOMRQueries.getBcMIs(getRepository().getServer(), io.getId());
					for (MALWDefinitionIO bcMI : bcMIs) {
						BaseDO concise = bcMI.getConcise();
						if (concise != null) {
							referencingDefinitions.add(concise);

						}
					}
				} else {
					BaseDO concise = io.getConcise();
					if (concise != null) {
						referencingDefinitions.add(concise);
					}
				}
			}
		}
		responseDO.setReferencingDefinitions(referencingDefinitions);
	}

	/**
	 * Checks if is maintains business context association for the given public type.
	 *
	 * @param publicType the public type
	 * @return true, if is maintains bC association
	 */
	public static boolean maintainsBCAssociation(String publicType){

		// Only master seed definitions keep business context associations. publicType must not be
		// null.
		if(publicType.equals("CIMasterSeedDefinition")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns a list of all substitutable properties of the definition.
	 *
	 * @return a - list of all substitutable properties of the definition
	 */
	@Override
	public PropertyList getSubstitutionProperties(){

		PropertyList propList = new PropertyList();
		Iterator itProps;
		boolean problemGettingDOProps = false;
		BaseDO defDO;

		try {
			// Loading goes through loadObject, so shareable definitions contribute the shared
			// definition's values.
			defDO = loadObject();
			if(defDO == null){
				throw new UserException(ErrorCode.OBJECT_DOES_NOT_EXIST);
			}

			List substProps = DOHelper.getPropInfoForSubstitutionProperties(defDO.getClass());

            itProps = substProps.iterator();
			while(itProps.hasNext()) {
				PropInfo propInfo = (PropInfo) itProps.next();
				String propName = propInfo.getName();

				//Stop collecting for export definitions of output type 8
				if(defDO instanceof ExportDefinitionDO){
					if(((ExportDefinitionDO)defDO).getOutputType() == 8 ){
						break;
					}
				}
				else if(defDO instanceof ProcessDO){ //Only process types 2, 3 and 4 are collected
					ProcessDO pDO = (ProcessDO)defDO;
					pDO.getLibName();
					int pType = pDO.getProcessType();
					if( pType != 4 && pType != 2 && pType != 3){
						break;
					}
				}

				// Substitution property values are cast to String.
				String propVal = (String)DOHelper.getPropValue(defDO,propName);

				// get substitution tag comment, if it exists
				String substTag = propInfo.getSubstitutionTag();
				if(substTag != null && substTag.length() > 0) {
					propList.addComment(substTag);
				}

				//Getting suffix comment, if it exists
				String substSuffix = propInfo.getSubstitutionSuffix();
				if(substSuffix != null && substSuffix.length() > 0) {
					// E.g. property "name" with suffix "x" is listed as "name.x".
					propName = propName + "." + substSuffix;
				}

		        propList.addProperty(propName,propVal);
			}
			// Cleared so the export definition property info below is fetched once and reused for
			// every export definition.
			substProps = null; //Clean-up
			//If Comm, go get some Export Defs to pick their properties
			if(defDO instanceof CommunicationDefinitionDO){
				CommunicationDefinitionDO commDefDO = (CommunicationDefinitionDO)defDO;
				List<ExportDO> expDefs = commDefDO.getExportData();
				if(null != expDefs){
					for(ExportDO eDO : expDefs){
						ExportDefinitionDO expDefDO = eDO.getExportDefinitionDO();
						if(null != expDefDO){
							if(null == substProps){ //Only get once
								substProps = DOHelper.getPropInfoForSubstitutionProperties(expDefDO.getClass());
								if(null == substProps){
									// If the export definition properties cannot be described, the
									// list collected so far is returned.
									problemGettingDOProps = true;
									return propList;
								}
							}
							//Pick ExportDefinitionDO properties
							addToSubstitutionProperties(propList, substProps, expDefDO, commDefDO.getName(), commDefDO.getId(), eDO.getDestinationName());
						}
					}
				}
			}

		} catch (ApplicationException e) {
			throw new UnexpectedSubstitutionException(e);
		} catch (RemoteException e) {
			throw new UnexpectedSubstitutionException(e);
		}

		return propList;
}


	/**
	 * Collect concise data for the given base DO.
	 * @param baseDO BaseDO - base data object
	 * @param id String - id
	 * @param name String - name
	 * @param description String - description
	 * @return Map - return map
	 * @throws ApplicationException the application exception
	 * @throws RemoteException the remote exception
	 */
	@Override
	protected Map collectConciseData(BaseDO baseDO, String id, String name, String description) throws ApplicationException, RemoteException {

		//	Calls the parent method of collecting data for the base DO
		Map map = super.collectConciseData(baseDO, id, name, description);

		if ( baseDO instanceof CommunicationDefinitionDO ) {
			// putAll lets a type-specific key replace a base key of the same name. Only the first
			// matching type in the chain contributes.
			map.putAll(getCommDefTypeSpecificMetadata(baseDO));
		} else if ( baseDO instanceof ExportDefinitionDO )
			map.putAll(getExportDefTypeSpecificMetadata(baseDO));

		else if ( baseDO instanceof ReplyDefinitionDO )
			map.putAll(getReplyDefTypeSpecificMetadata(baseDO));

		else if ( baseDO instanceof ResponseListItemDO )
			map.putAll(getResponseTypeSpecificMetadata(baseDO));

		else if ( baseDO instanceof CampaignGroupDefinitionDO ) {
			map.putAll(getCampaignGroupDefinitionTypeSpecificMetadata(baseDO));
		} else if ( baseDO instanceof CampaignGroupDO ) {
			map.putAll(getCampaignGroupTypeSpecificMetadata(baseDO));
		} else if ( baseDO instanceof IBGlobalVariableDO) {
			map.putAll(getIBGlobalVariableTypeSpecificMetadata(baseDO));
		} else if ( baseDO instanceof IdentifierDO) {
			map.putAll(getIdentifierTypeSpecificMetadata(baseDO));
		}
		return map;
	}

	/**
	 * Update permissions.
	 *
	 * @param baseDO the base do
	 * @throws ApplicationException the application exception
	 */
	@Override
	protected void updatePermissions(BaseDO baseDO) throws ApplicationException {
		// Only campaign groups save permissions from user roles; other types leave permissions
		// unchanged.
		if ( baseDO instanceof CampaignGroupDO ) {
			CampaignGroupDO cgDO = (CampaignGroupDO) baseDO;
			try{
				new MetadataPermissions(this).save(cgDO.getUserRoles());
			} catch(RemoteException re){
				throw new ApplicationException(re);
            }
		}
	}

	/**
	 * Update omr content.
	 *
	 * @param baseDO BaseDO - data object to base MAIOInterface object on
	 * @param id String - id
	 * @param name String - name
	 * @param description String - description
	 * @throws ApplicationException the application exception
	 */
	@Override
	protected void updateOmrContent(BaseDO baseDO, String id, String name, String description)
				throws ApplicationException {

		try{
			if ( baseDO instanceof ExportDefinitionDO ) {
				ExportDefinitionDO exportDefDO = (ExportDefinitionDO)baseDO;
				// Store off the SeedListIds referenced
				MAOMRQueries.updateReferencedObjectsListInOMR(exportDefDO.getSeedListIds(), this, SeedListDO.getCustomAssocPrefix());
				// Store off the Calculation References (Referenced while linked from an Export Definition)
				MAOMRQueries.updateReferencedObjectsListInOMR(exportDefDO.getCalculatedItemsReferenced(), this, CalculatedItemIO.getCustomAssocPrefix());
			}

			if ( baseDO instanceof CommunicationDefinitionDO ) {
				CommunicationDefinitionDO commDefDO = (CommunicationDefinitionDO)baseDO;
				// Communication definitions use the cross-repository variants for seed list and
				// calculated item references.
				MAOMRQueries.updateReferencedObjectsListInOMRCrossRepo(commDefDO.getSeedListIdsReferenced(), this,
													  					SeedListDO.getCustomAssocPrefix());
				MAOMRQueries.updateReferencedObjectsListInOMRCrossRepo(commDefDO.getCalculatedItemsReferenced(), this,
																		CalculatedItemIO.getCustomAssocPrefix());
				// A null response list is written as an empty id list. The referenced responses
				// live in the foundation repository.
				List<String> objectIDs = new ArrayList<String>();
				List<ResponseListItemDO> responseItems = commDefDO.getResponseList();
				if (responseItems != null ) {
					for (ResponseListItemDO rliDO : responseItems) {
						objectIDs.add(rliDO.getId());
					}
		        }
				// The association name uses the DO's id, which for a shared save is the shared id.
				MAOMRQueries.updateAssociatedObjectsListInOMR(objectIDs, this.getRepository().getServer().getFoundationRepository(), this, "Group",
						formatCampAssocName(commDefDO.getId(), "CICommunicationDefinition") );
			}

			if ( baseDO instanceof ReplyDefinitionDO ) {
				ReplyDefinitionDO replyDefDO = (ReplyDefinitionDO)baseDO;
				List<String> objectIDs = new ArrayList<String>();
				List<ResponseListItemDO> responseItems = replyDefDO.getResponseList();
				if (responseItems != null ) {
					for (ResponseListItemDO rliDO : responseItems) {
						objectIDs.add(rliDO.getId());
					}
		        }
				MAOMRQueries.updateAssociatedObjectsListInOMR(objectIDs, this.getRepository().getServer().getFoundationRepository(), this, "Group",
						formatCampAssocName(replyDefDO.getId(), "CIReplyDefinition") );
			}

			if ( baseDO instanceof SeedListDO ) {
				// Seed lists use their own id, which matches the association name created in init.
				updateGroupAssociations(((SeedListDO)baseDO).getId(), null);
			}

			if ( baseDO instanceof CampaignGroupDO ) {
				CampaignGroupDO cgDO = (CampaignGroupDO)baseDO;
				//Store off the Treatment Ids associated with the Campaign Group
				try {
					updateGroupAssociations(getId(), cgDO.getAssociationList());
				} catch (RemoteException e) {
					throw new ApplicationException(e);
				}

				// Store off the Calculation References (Referenced while linked from an Campaign Group)
				MAOMRQueries.updateReferencedObjectsListInOMR(cgDO.getCalculatedItemsReferenced(), this, CalculatedItemIO.getCustomAssocPrefix());
			} else if ( maintainsBCAssociation(((Group)getRepositoryEntity()).getPublicType())
							&& !((Group)getRepositoryEntity()).getPublicType().equals("CIDecisionProcess")) {

				List bcs = ((DefinitionDO)baseDO).getBusinessContexts();
				ArrayList<String> newBcIdList = new ArrayList<String>();
				for(BusinessContextConciseInfoDO bcDO : (List<BusinessContextConciseInfoDO>)bcs) {
					newBcIdList.add(bcDO.getId());
				}
				updateBusinessContextList(newBcIdList);
			}

			// The base update runs after the type-specific associations are written.
			super.updateOmrContent(baseDO, id, name, description);

		} catch(RemoteException e){
			throw new ApplicationException("RemoteException in MALWDefinitionIO:saveObject", e);
		} catch (ServiceException e) {
			throw new ApplicationException("ServiceException in MALWDefinitionIO:saveObject", e);
		}
	}

	/**
	 * This class overrides the getConciseMetadataString method from MAIOInterface
	 * interface class MAIOInterface.java.
     * getConciseMetadataString method returns the concise string representation from metadata layer
     *
     * @return A concise metadata string
     * @throws ApplicationException, RemoteException
     */
    @Override
    public String getConciseMetadataString() throws ApplicationException, RemoteException{
    	return super.getConciseMetadataString();
    }

	/**
	 * get lock info of the object.
	 *
	 * @return LockedObject - lock object
	 * @throws ApplicationException the application exception
	 */
	@Override
	public LockedObject getLock() throws ApplicationException {
		// Lock state lives on the shared definition, so every business context copy of it shares
		// one lock. The same holds for the lock methods below.
		String sharedId = getSharedDefinitionId();
		if (isSharableDefinition() && sharedId != null){
			MASmartObjectIOInterface sharedMI = getSharedDefinitionMI(sharedId);
			try {
				return sharedMI.getLock();
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			}
		}else{
			return super.getLock();
		}
	}

	/**
	 * returns true if the object is locked.
	 *
	 * @return boolean - false if unlocked.
	 * @throws ApplicationException the application exception
	 */
	@Override
	public boolean isLocked() throws ApplicationException {
		String sharedId = getSharedDefinitionId();
		if (isSharableDefinition() && sharedId != null){
			MASmartObjectIOInterface sharedMI = getSharedDefinitionMI(sharedId);
			try {
				return sharedMI.isLocked();
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			}
		}else{
			return super.isLocked();
		}
	}

	/**
	 * gets Locked by sid for the supplied object id.
	 *
	 * @return sid of the user, who has locked the object
	 * @throws ApplicationException the application exception
	 */
	@Override
	public String getLockedBySid() throws ApplicationException { //returns sanity text store lock value
		String sharedId = getSharedDefinitionId();
		if (isSharableDefinition() && sharedId != null){
			MASmartObjectIOInterface sharedMI = getSharedDefinitionMI(sharedId);
			try {
				return sharedMI.getLockedBySid();
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			}
		}else{
			return super.getLockedBySid();
		}
	}

	/**
	 * Gets the locked by username.
	 *
	 * @return the locked by username
	 * @throws ApplicationException the application exception
	 */
	@Override
	public String getLockedByUsername() throws ApplicationException { //returns sanity text store lock value
		String sharedId = getSharedDefinitionId();
		if (isSharableDefinition() && sharedId != null){
			MASmartObjectIOInterface sharedMI = getSharedDefinitionMI(sharedId);
			try {
				return sharedMI.getLockedByUsername();
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			}
		}else{
			return super.getLockedByUsername();
		}
	}

	/**
	 * Lock object.
	 *
	 * @param lockedObject the locked object
	 * @throws ApplicationException the application exception
	 */
	@Override
	public void lockObject(LockedObject lockedObject) throws ApplicationException { //places an object lock in sanity text store and locks object in library
		String sharedId = getSharedDefinitionId();
		if (isSharableDefinition() && sharedId != null){
			MASmartObjectIOInterface sharedMI = getSharedDefinitionMI(sharedId);
			try {
				try {
					// Folder and repository name of this copy are recorded in the lock before it
					// is placed on the shared definition. Without a parent folder the lock's
					// folder is left as given.
					FolderInterface fi = getParent();
					if(fi != null){
						FolderDO folderDO = OMRFolderUtil.getFolderDOFromFolderInterface(fi);
						lockedObject.setFolderDO(folderDO);
					}
				    lockedObject.setRepositoryName(getRepositoryName());
				} catch (ServiceException e) {
					throw new ApplicationException(e);
				}
				sharedMI.lockObject(lockedObject);
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			}
		}else{
			super.lockObject(lockedObject);
		}
	}

	/**
	 * Unlock object.
	 *
	 * @return boolean - true if the object was unlocked.
	 * @throws ApplicationException the application exception
	 */
	@Override
	public boolean unlockObject() throws ApplicationException { //removes lock from sanity text store value
		String sharedId = getSharedDefinitionId();
		if (isSharableDefinition() && sharedId != null){
			MASmartObjectIOInterface sharedMI = getSharedDefinitionMI(sharedId);
			try {
				return sharedMI.unlockObject();
			} catch (RemoteException e) {
				throw new ApplicationException(e);
			}
		}else{
			return super.unlockObject();
		}
	}

	/**
	 * Load a Map Adapted Persistence Object for the given definId.
	 *
	 * @return MAPO
	 * @throws ApplicationException the application exception
	 */
	@Override
	public MAPO loadMAPO() throws ApplicationException{
		String id = getId();
		String sharedId = getSharedDefinitionId();
		// Shareable definitions are loaded by their shared id. A null id gives null.
		if (isSharableDefinition() && sharedId != null){
			id = sharedId;
		}
		if (id != null) {
			return loadMAPO(id);
		}
		return null;
	}

	/**
	 * Delete a definition.
	 *
	 * @throws ServiceException the service exception
	 * @throws RemoteException the remote exception
	 */
	@Override
	public void delete() throws ServiceException, RemoteException {
		try {
			String sharedId = getSharedDefinitionId();
			if(isSharableDefinition() && sharedId != null ){//Delete the shared definition
				MASmartObjectIOInterface sharedMI = null;
				try{
					sharedMI = getSharedDefinitionMI(sharedId);
				}catch(ApplicationException e){
					// If the shared definition is already gone, only this business context copy is
					// deleted. Any other error code is rethrown.
					if(e.getErrorCode().equals(ErrorCode.NO_SHARED_DEF)){
						super.delete();
						return;
					}
					else throw e;
				}
				// The definition is loaded before super.delete() because loadObject reads this
				// group's SharedId extension and concise attributes. After the group is deleted
				// they can no longer be read. The loaded DO carries the shared data but this
				// copy's business context id.
				DefinitionDO sharedDefinition = (DefinitionDO)loadObject();
				super.delete();

				//Remove this business context from the shared definition if it is still used elsewhere.
				List<SharedDefinitionUseDO> sharedIn = sharedDefinition.getSharedIn();
				// When other business contexts still use the shared definition, only this
				// context's entry is removed. E.g. a definition shared in A and B, deleted from A,
				// keeps [B] and is no longer flagged shared. With one use or none, the shared
				// definition itself is deleted.
				if(sharedIn.size()>1){
					SharedDefinitionUseDO target = null;
					for(SharedDefinitionUseDO shareDO : sharedIn){
						// Only the first entry matching this copy's business context id is
						// removed.
						if(sharedDefinition.getBusinessContextId().equals(shareDO.getBusinessContextId())){
							target = shareDO;
							break;
						}
					}
					if( target != null ) {
						sharedIn.remove(target);
					}
					if( sharedIn.size() <= 1 ) {
						sharedDefinition.setShared(false);
					}
					// The shared definition is saved under its shared id as both id and name, as
					// in saveObject, and unlocked only after the save.
					sharedMI.saveObject(sharedDefinition, sharedDefinition.getSharedId(), sharedDefinition.getSharedId(), sharedDefinition.getDescription(), null);
					sharedMI.unlockObject();
				}else{
					sharedMI.delete();
				}
			}else{
				super.delete();
			}
		} catch (ApplicationException e) {
			throw new ServiceException(e, "In MALWDefinitionIO:delete");
		}
	}

	/**
	 * Gets the content.
	 *
	 * @return the content
	 * @throws ApplicationException the application exception
	 */
	@Override
	public byte[] getContent() throws ApplicationException{
		DavConnectionDetails dcd = getDavConnectionDetails();
		FolderDO folderDO = dcd.getFolderDO();
		RepositoryInterface ri = dcd.getRepositoryInterface();
		String davContentId = getId();
		// DAV content of a shared definition is stored under the shared id. The connection details
		// still come from this object.
		if (isSharableDefinition()) {
			String sharedId = getSharedDefinitionId();
			if (sharedId != null){
				davContentId = sharedId;
			}
		}
		byte[] content = this.getIODavUtil().getContent(davContentId, folderDO, ri);

        return content;
	}

	/**
	 * Saves the BC-shared object.
	 *
	 * @param baseDO the base do
	 * @param id the id
	 * @param name the name
	 * @param description the description
	 * @param newOMRfi the new omrfi
	 * @throws ApplicationException the application exception
	 */
	private void saveBusinessContextSharedObject(BaseDO baseDO, String id, String name,
												  String description, FolderInterface newOMRfi)
				 throws ApplicationException {
		try{
			//Adding the MAIO to a new folder
			super.addToFolder(newOMRfi, name);
			TextStore textStore = getTextStore(getConciseMetadataTextStoreName());

			// The copy's concise data holds only these three keys. Everything else is resolved
			// through the shared definition by getConciseAttribute.
			Map metadataWithValuesMap = new HashMap();
			//used to associate definitions with business contexts
			metadataWithValuesMap.put("_businessContextId", ((DefinitionDO)baseDO).getBusinessContextId());
			metadataWithValuesMap.put("_id", id);
			metadataWithValuesMap.put("_sanityId", textStore.getId());
			String metadataString = OMRUtil.getStringFromMetadataWithValuesMap(metadataWithValuesMap, 1);

			//Setting name and description for the IO
			super.setName(name);
			super.setDescription(description);
			// Id and extension id switch to the business context id, while the SharedId extension
			// links to the shared definition.
			this.setId(id);
			updateExtensionID(id);
			updateSharedExtensionID(((DefinitionDO)baseDO).getSharedId());

			//Setting the concise metadata textstore value with the Concise properties
			//which defines conciseMetadataString
			textStore.setStoredText(metadataString);

			//Updating the default group
			super.update();
		}catch(RemoteException e){
			throw new ApplicationException(e);
		}catch(ServiceException e){
			throw new ApplicationException(e);
		}
	}

	/**
	 * Gets the comm def type specific metadata.
	 *
	 * @param baseDO the base do
	 * @return the comm def type specific metadata
	 */
	private Map getCommDefTypeSpecificMetadata(BaseDO baseDO) {
		CommunicationDefinitionDO communicationDefinitionDO = (CommunicationDefinitionDO) baseDO;
		Map extraMetadata = new HashMap();

		List exportDefinitionIds = new ArrayList();
		List<ExportDO> exports = communicationDefinitionDO.getExportData();
		if(exports!=null && exports.size()>0){
			for(ExportDO exportDO : exports){
				exportDefinitionIds.add(exportDO.getDefId());
				ExportDefinitionDO exportDef = exportDO.getExportDefinitionDO();
				if(exportDef!=null){
					// With several export definitions, the last one's info map URL and subject id
					// are kept.
					extraMetadata.put("_infoMapUrl", exportDef.getInfoMapUrl());
					extraMetadata.put("_subjectId", exportDef.getSubjectID());
				}
			}
			// Export definition ids are stored only when at least one export exists. Seed list ids
			// are always stored, and the referenced list must not be null for addAll.
			extraMetadata.put("_exportDefinitionIds", exportDefinitionIds);
		}

		List seedListIds = new ArrayList();
		seedListIds.addAll(communicationDefinitionDO.getSeedListIdsReferenced());

		extraMetadata.put("_seedListIds", seedListIds);

		return extraMetadata;
	}

	/**
	 * Gets the export def type specific metadata.
	 *
	 * @param baseDO the base do
	 * @return the export def type specific metadata
	 */
	private Map getExportDefTypeSpecificMetadata(BaseDO baseDO) {
		ExportDefinitionDO exportDefinitionDO = (ExportDefinitionDO) baseDO;
		Map extraMetadata = new HashMap();

		List seedListIds = new ArrayList();
		// getSeedListIds() must not be null for addAll.
		seedListIds.addAll(exportDefinitionDO.getSeedListIds());

		extraMetadata.put("_seedListIds", seedListIds);
		return extraMetadata;
	}

	/**
	 * Gets the reply def type specific metadata.
	 *
	 * @param baseDO the base do
	 * @return the reply def type specific metadata
	 */
	private Map getReplyDefTypeSpecificMetadata(BaseDO baseDO) {
		ReplyDefinitionDO replyDefinitionDO = (ReplyDefinitionDO) baseDO;
		Map extraMetadata = new HashMap();

		SubjectDO subject = replyDefinitionDO.getSubject();
		if(null != subject){
			String subjectName = subject.getName();
			// An empty subject name is not stored.
			if(null != subjectName && !subjectName.equals("") ){
				extraMetadata.put("_subjectName", subjectName);
			}
		}

		return extraMetadata;
	}

	/**
	 * Gets the response type specific metadata.
	 *
	 * @param baseDO the base do
	 * @return the response type specific metadata
	 */
	private Map getResponseTypeSpecificMetadata(BaseDO baseDO) {
		ResponseListItemDO responseListItemDO = (ResponseListItemDO) baseDO;
		Map extraMetadata = new HashMap();
		Integer publishState = new Integer(responseListItemDO.getPublishState());
		extraMetadata.put("_publishState", publishState);
		extraMetadata.put("_responseID", responseListItemDO.getId());
		return extraMetadata;
	}

	/**
	 * Gets the campaign group definition type specific metadata.
	 *
	 * @param baseDO the base do
	 * @return the campaign group definition type specific metadata
	 */
	private Map getCampaignGroupDefinitionTypeSpecificMetadata(BaseDO baseDO){
		CampaignGroupDefinitionDO campGroupDefDO = (CampaignGroupDefinitionDO)baseDO;
		Map extraMetadata = new HashMap();
		Boolean isOptGroup = new Boolean(campGroupDefDO.isOptimizationGroup());
		extraMetadata.put("_optimizationGroup", isOptGroup );
		return extraMetadata;
	}

	/**
	 * Gets the campaign group type specific metadata.
	 *
	 * @param baseDO the base do
	 * @return the campaign group type specific metadata
	 */
	private Map getCampaignGroupTypeSpecificMetadata(BaseDO baseDO){
		CampaignGroupDO campGroupDO = (CampaignGroupDO)baseDO;
		Map extraMetadata = new HashMap();
		String optimizeStatus = campGroupDO.getOptimizeStatus();
		extraMetadata.put("_optimizeStatus", optimizeStatus );
		extraMetadata.put("_optimizationMethod", campGroupDO.getOptimizationMethod());
		return extraMetadata;
	}

	/**
	 * Gets the iB global variable type specific metadata.
	 *
	 * @param baseDO the base do
	 * @return the iB global variable type specific metadata
	 */
	private Map getIBGlobalVariableTypeSpecificMetadata(BaseDO baseDO){
		IBGlobalVariableDO ibGlobalVariableDO = (IBGlobalVariableDO)baseDO;
		Map extraMetadata = new HashMap();
		int globalVariableType = ibGlobalVariableDO.getType();
		extraMetadata.put("_globalVariableType", new Integer(globalVariableType) );
		return extraMetadata;
	}

	/**
	 * Gets the identifier type specific metadata.
	 *
	 * @param baseDO the base do
	 * @return the identifier type specific metadata
	 */
	private Map getIdentifierTypeSpecificMetadata(BaseDO baseDO){
		IdentifierDO identifierDO = (IdentifierDO)baseDO;
		Map extraMetadata = new HashMap();
		int identifierType = identifierDO.getType();
		extraMetadata.put("_identifierType", new Integer(identifierType) );
		return extraMetadata;
	}

	/**
	 * Update the Group Associations for the given base id.
	 *
	 * @param baseId String - base id
	 * @param associations the associations
	 * @throws ApplicationException the application exception
	 * @throws RemoteException the remote exception
	 */
	private void updateGroupAssociations(String baseId, List<AssociationDO> associations)
				 throws ApplicationException, RemoteException {

		try{
			// The name is built from this group's public type prefix plus baseId.
			String caName = formatCampAssocName(baseId);
			//Validate that the CA exists
			CustomAssociation campAssoc = findCustomAssociationWithName(caName);

			//old version of the campaign group: name of the assoc. contains the name of the campaign group.
			if(campAssoc == null) {
				//Validate that the CA exists
				campAssoc = findCustomAssociationWithName(formatCampAssocName(getName()));
				//If the CA does not exist - create a new one to be added.
				if (campAssoc == null) {
					Group group = (Group) getRepositoryEntity();
					List<CustomAssociation> customAssociations = group.getCustomAssociations();
					// A newly created association gets the id-based name, not the name-based one.
					campAssoc = (CustomAssociation)((OMIRepositoryInterface)getRepository()).createMetadata(caName, "CustomAssociation");
					customAssociations.add(campAssoc);
				}
			}
			// clear the CA and then add the new list
			if ( associations != null ) {
				campAssoc.getAssociatedObjects().clear();
				for (AssociationDO association : associations ) {
					// Each reference must resolve to a TransformationActivity. Objects added
					// before a reference fails to resolve remain in the list when the exception is
					// thrown.
					MetadataInterface mi = MAOMRQueries.getMIFromGUID(association.getReferencedObjectId(),
																	   "TransformationActivity", "<TEMPLATES><TransformationActivity><Notes/><Extensions/></TransformationActivity></TEMPLATES>",
																	   getRepository());
					if (mi != null ) {
						campAssoc.getAssociatedObjects().add(mi.getRepositoryEntity());
					} else	{
						throw new ApplicationException("No campaign found with reference " + association.getReferencedObject());
					}
				}
			}
		}catch(ServiceException e){
			throw new ApplicationException(e);
		}catch(MdException e){
			throw new ApplicationException(e);
		}
	}

	/**
	 * Format name to be used for the custom association name.
	 *
	 * @param name - the name the association should be based upon
	 * @return String  - the formatted name string
	 * @throws RemoteException the remote exception
	 * @throws ApplicationException the application exception
	 */
	private String formatCampAssocName(String name) throws RemoteException, ApplicationException{
    	Group entity = (Group) getRepositoryEntity();
    	String publicType = entity.getPublicType();
		String prefix = getCustomAssocPrefix(publicType);
		return (prefix + name);
	}

	/**
	 * Format camp assoc name.
	 *
	 * @param name the name
	 * @param publicType the public type
	 * @return the string
	 * @throws RemoteException the remote exception
	 * @throws ApplicationException the application exception
	 */
	private String formatCampAssocName(String name, String publicType) throws RemoteException, ApplicationException{
		String prefix = getCustomAssocPrefix(publicType);
		return (prefix + name);
	}

    /**
     * Returns true if the definition can be shared across multiple business contexts.
     *
     * @return true if defintion is shareable.
     */
    private boolean isSharableDefinition() throws ApplicationException{
    	boolean shared = false;

		// This list must agree with the campaign definition subtypes set in saveObject.
		if("CICampaignDefinition_Selection".equals(getPublicType()) ||
		   "CICampaignDefinition_Decision".equals(getPublicType()) ||
		   "CICampaignDefinition_DecisionTreatment".equals(getPublicType()) ||
		   "CICampaignGroupDefinition".equals(getPublicType()) ||
		   "CICommunicationDefinition".equals(getPublicType()) ||
		   "CICustomDetailsGroup".equals(getPublicType())
		   ) {
			shared = true;
		}
    	return shared;
    }

    /*
     * This method returns the ShareId from custom extension attribute of a given definition IO.
     */
	@Override
	public String getSharedDefinitionId() throws ApplicationException {
		String sharedId = null;
		try {
			Root repositoryEntity = getRepositoryEntity();
			// The first SharedId extension wins; null when there is none.
			List<Extension> extensions= new ArrayList<Extension>(repositoryEntity.getExtensions());
			for(Extension extension:extensions){
				if ("SharedId".equals(extension.getName())) {
					sharedId = extension.getValue();
					break;
				}
			 }
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		catch (MdException e) {
			throw new ApplicationException(e);
		}
		return sharedId;
	}

	/**
	 * Gets the shared definition mi.
	 *
	 * @param sharedId the shared id
	 * @return the shared definition mi
	 * @throws ApplicationException the application exception
	 */
	private MASmartObjectIOInterface getSharedDefinitionMI(String sharedId)
		throws ApplicationException{
		MASmartObjectIOInterface sharedMI = null;
		try {
			if (sharedId != null) {
				// Shared definitions are found by name, not by id. They are created and saved with
				// the shared id as their name, so name and shared id always match.
				sharedMI = MAOMRQueries.getMIFromName(sharedId, "Group",
						                               "CISharedDefinition", DEF_OMR_TEMPLATE,
						                               getRepository().getServer());
			}
			// Never returns null: a missing shared definition raises NO_SHARED_DEF, which
			// saveObject and delete check for.
			if (sharedMI == null) {
				throw new ApplicationException(ErrorCode.NO_SHARED_DEF);
			}

		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
		return sharedMI;
	}

    /**
     * This method updates the ShareId from custom extension attribute of a
     * given definition IO
     *
     * @param id
     * @throws RemoteException
     * @throws ApplicationException
     */
	private void updateSharedExtensionID(String id) throws RemoteException, ApplicationException {
		Object entity = getRepositoryEntity();
		// Entities that are not a PrimaryType are left unchanged.
		if (null != entity  && entity instanceof PrimaryType) {
			PrimaryType primaryType = (PrimaryType) entity;
			try {
				List<Extension> extensions = primaryType.getExtensions();
				if (null != extensions) {
					Extension target = null;
					for (Extension ext : extensions) {
						//reuse an existing SharedId extension holding a valid UUID
						if ("SharedId".equals(ext.getName())) {
							// Only an existing SharedId extension holding a valid UUID is reused;
							// otherwise a new one is created.
							if(UUID.isAValidUUIDFormat(ext.getValue())){
							   target = ext;
							   break;
							}
						}
					}
					if ( target == null ) {
						//Create extension
						OMIRepositoryInterface omirepository = (OMIRepositoryInterface)getRepository();
						target = (Extension)omirepository.createMetadata(id, "Extension");
						target.setName("SharedId");
						target.setValue(id);
						extensions.add(target);
					}else if(!id.equals(target.getValue())){
						target.setValue(id);
					}
				}
			} catch (MdException e) {
				throw new ApplicationException(e);
			} catch (ServiceException e) {
				throw new ApplicationException(e);
			}
		}
	}

	/**
	 * Gets the user.
	 *
	 * @return the user
	 * @throws RemoteException the remote exception
	 * @throws ServiceException the service exception
	 */
	private String getUser() throws RemoteException, ServiceException {
		String currentUser = null;
		//Get the user name of the current user.
		PersonInterface pi = getRepository().getUser();
		if ( null != pi ) {
			currentUser = pi.getDisplayName();
			// Falls back to the account name when the display name is null or empty. Returns null
			// without a person.
			if(currentUser == null || currentUser.isEmpty()){
				currentUser = pi.getName();
			}
		}
		return currentUser;
	}

	/**
	 * Get the prefix used in a custom association (for CA name) for the given PublicType.
	 * The prefix allows for proper filtering of associations (IE when you only want the
	 * seed list custom associations from a communication definition, the CA filter with the
	 * matching SeedList prefix can be used)
	 *
	 * @param publicType The required public type.
	 * @return The prefix associated with that public type as used in custom associations.
	 */
	protected static String getCustomAssocPrefix(String publicType){
		// Types not listed get an empty prefix, so the association name is the bare id. E.g.
		// "CG_C:" + "X" gives "CG_C:X". publicType must not be null.
		String prefix = "";
		if (publicType.equals("CICampaignGroup")){
			prefix = "CG_C:";
		}
		else if(publicType.equals("CISeedList")){
			prefix = SeedListDO.getCustomAssocPrefix();
		}
		else if ("CIReplyDefinition".equals(publicType) ||
			 	 "CICommunicationDefinition".equals(publicType)) {
			prefix = CUSTOM_ASSOC_NAME_REPLYCOMM_RESPONSE;
		}
		return prefix;
	}

	/**
	 * @return true if there is at least one custom association with the name starting with the given prefix; otherwise, false;
	 */
	public boolean hasCustomAssociationWithPrefix(String prefix)
			throws ApplicationException, RemoteException, MdException {
		AssociationList caList = null;
		// Shareable types look only at the shared definition. Without a SharedId extension the
		// result is false, and this group's own associations are not checked.
		if(isSharableDefinition()) {
			String sharedId = getSharedDefinitionId();
			if ( sharedId != null ) {
				// The shared object is cast to MALWDefinitionIO.
				MALWDefinitionIO sharedMI = (MALWDefinitionIO) getSharedDefinitionMI(sharedId);
				if (sharedMI != null) {
					caList = sharedMI.getRepositoryEntity().getCustomAssociations();
				}
		    }
		}
		else {
		  caList = getRepositoryEntity().getCustomAssociations();
		}

		if (caList != null ) {
			Iterator<CustomAssociation> it = caList.iterator();
			while(it.hasNext()) {
				CustomAssociation ca = it.next();
				String caName = ca.getName();
				if (caName.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Returns the custom association with the given name, looked up on the shared definition if there is one.
	 */
	@Override
	public CustomAssociation getCustomAssociation(String caName)
			throws ApplicationException, RemoteException, MdException {
			AssociationList caList = null;
			// As in hasCustomAssociationWithPrefix, shareable types look only at the shared
			// definition. Without a SharedId extension the result is null.
			if(isSharableDefinition()) {
				String sharedId = getSharedDefinitionId();
				if ( sharedId != null ) {
					MALWDefinitionIO sharedMI = (MALWDefinitionIO) getSharedDefinitionMI(sharedId);
					if (sharedMI != null) {
						caList = sharedMI.getRepositoryEntity().getCustomAssociations();
					}
			    }
			} else {
			  caList = getRepositoryEntity().getCustomAssociations();
			}
			if (caList != null ) {
				Iterator<CustomAssociation> it = caList.iterator();
				while(it.hasNext()) {
					CustomAssociation ca = it.next();
					if (ca.getName().equals(caName)) {
						return ca;
					}
				}
			}
			return null;
	}

	/**
	 * Return a PropertyList containing only localizable properties.
	 * <p>
	 * Only Response Definition objects have localizable properties.
	 *
	 * @return a PropertyList containing properties to localize, or null if no localizable properties
	 * @throws UnexpectedLocalizationException
	 * 				  if something unexpected occurs when gathering the localizable properties
	 */
	public PropertyList getLocalizableProperties() throws UnexpectedLocalizationException {
		PropertyList propList = null;
		try {
			// Other types return null.
			if("CIResponseDefinition".equals(getPublicType())) { // for response definition
				propList = getDefaultLocalizableProperties();
			}
		} catch (ApplicationException e) {
			throw new UnexpectedLocalizationException(e);
		}
		return propList;
	}

	/**
	 * Stores localizable property values from the given PropertyMap.
	 * <p>
	 * Only Response Definition objects have localizable properties.
	 *
	 * @param propertyMap Map of the new values for the localizable properties
	 * @throws UnexpectedLocalizationException
	 * 				  if unexpected occurs when setting the localizable properties
	 */
	public void setLocalizableProperties(PropertyMap propertyMap) throws UnexpectedLocalizationException {
		try {
			if("CIResponseDefinition".equals(getPublicType())) { // for response definition
				setDefaultLocalizableProperties(propertyMap);
			}
		} catch (ApplicationException e) {
			throw new UnexpectedLocalizationException(e);
		}
	}
}
