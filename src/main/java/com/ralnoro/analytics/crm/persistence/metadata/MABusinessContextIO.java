package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextBundleDO;
import com.ralnoro.analytics.crm.bctx.client.BusinessContextConciseInfoDO;
import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.ChampionChallengerConfigDO;
import com.ralnoro.analytics.crm.cm.client.ControlGroupConfigDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.ma.UsersAndGroupsHelper;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.filters.CalculatedItemsRootFolderFilter;
import com.ralnoro.analytics.crm.persistence.filters.PopulatedBusinessContextFilter;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.analytics.crm.persistence.permissions.UserGroupAdapter;
import com.ralnoro.ci.services.common.persistence.repository.NoteUtil;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Business context IO in the metadata tier.
 * 
 *
 */
public class MABusinessContextIO extends MASmartObjectIO implements MABusinessContextIOInterface, java.io.Serializable {

	/**
	 * Name, role and type of the text store holding the root data folder path of this business context.
	 */
	protected static final String MABCPATH="MA Business Context Path";

	/** For the creation of a calc items folder under the business context */
	public static final String CALCULATEDITEMSFOLDER = "Calculated Items";
	
	public static final String BC_OMR_TEMPLATE = "<Templates><Group><Notes/><CustomAssociations/><Trees/></Group><CustomAssociation><AssociatedObjects/></CustomAssociation></Templates>";
	public static final String BC_OMR_TEMPLATE_NO_CUSTOM_ASSOCIATIONS = "<Templates><Group><Notes/><Trees/></Group></Templates>";
	
	/**
	 * Traditional Java serial version identifier.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Template for the name of the custom association holding the path and the definitions using this business context.
	 */
	private static final String DEFINITIONS_GROUP = "ContextDefinitions_%";
	
	public static final String BC_NAME_NOT_FOUND="<Hidden>";
		
	/**
	 * Constructor taking a BusinessContextBundleDO and a folderInterface with the BC repos.
	 * @param bundleDO DO holding business context and permissions info.
	 * @param folderInterface repos folder to place the object.
	 * @throws ApplicationException a general error occurred.
	 * @throws RemoteException a remote error occurred
	 */
	public MABusinessContextIO(BusinessContextBundleDO bundleDO, FolderInterface folderInterface) 
		throws ApplicationException, RemoteException {
		
		BusinessContextDO bcDO = bundleDO.getBusinessContext();
		
		// The id is copied in before init so the metadata object built there and the save below
		// both belong to this business context's id.
		_id = bcDO.getId();
		
		// The group, its path text store and its custom association are created here, before the
		// save stores the bundle on that group.
		this.init(bcDO, folderInterface.getRepository());
		
		// The whole bundle is passed, not just bcDO; updateDavContent, updatePermissions and
		// collectConciseData all cast it back to BusinessContextBundleDO.
		super.saveObjectWithDeleteOnFailure(bundleDO, bcDO.getId(), bcDO.getName(), bcDO.getDescription(), folderInterface);
	}

	/**
	 * Constructor taking the MD Object for the Business Context.
	 * @param repositoryObject may be a Folder or other instance of MetaDataInterface.
	 * @throws RemoteException
	 */
	public MABusinessContextIO(Object repositoryObject) throws RemoteException {
		super(repositoryObject);
	}

	/**
	 * Create a metadata group containing the ID and with a set of custom associations
	 */
	protected void init(BusinessContextDO bcDO, RepositoryInterface repository) throws ApplicationException {
		try {
			OMIRepositoryInterface omirepository = (OMIRepositoryInterface)repository;
			MetadataInterface metadata = omirepository.newMetadata(null, bcDO.getName(), "Group");
			Group group = (Group)metadata.getRepositoryEntity();
			
			super.init(group, bcDO.getId(), omirepository);
			
			// A custom association anchors the root data folder path and the
			// definitions where this business context is used.	
		
			String bcPath = bcDO.getRootDataFolderPath();
		
			// Populate the metadata for the Business Context.		
			TextStore pathStore = (TextStore)omirepository.createMetadata(MABCPATH, "TextStore");
			
			// The store is named MABCPATH; delete() finds it by the literal name "MA Business
			// Context Path", so the two strings must stay equal.
			pathStore.setTextRole(MABCPATH);
			String bcPathType = new String(MABCPATH);
			pathStore.setTextType(bcPathType);
			pathStore.setStoredText(bcPath);					
	
			// Add to the list of custom associations on the business context group.
			List<CustomAssociation> customAssociations = group.getCustomAssociations();
			
			// For id "A5X" this gives "ContextDefinitions_A5X"; delete() and
			// hasAnyAssociatedDefinitions() look the association up by this same name.
			String caName = formatDefinitionsGroupName(bcDO.getId());
			
	        CustomAssociation ca = (CustomAssociation)omirepository.createMetadata(caName, "CustomAssociation");
	
	        // The path store is always the first associated object, so a fresh context has exactly
	        // one entry; hasAnyAssociatedDefinitions() relies on that count.
	        ca.getAssociatedObjects().add(pathStore);
	        customAssociations.add(ca);

	        group.setPublicType("CIBusinessContext");
	        	
	        add();

		} catch (MdException e) {
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		} catch (RemoteException e) {			
			throw new ApplicationException(e);
		}
		
	}

	@Override
	public boolean isDeleteAllowed() throws ApplicationException {
		
		// Deletion is allowed only when no objects use this context on the server and no
		// definitions beyond the path store are associated.
		boolean deleteAllowed = false;
		
		try {
			// Check if other objects are using it.
			boolean definitionsAssigned = hasAnyAssociatedDefinitions();

			if (!isPopulated() && !definitionsAssigned) {
				deleteAllowed = true;
			}
			return deleteAllowed;
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		}
	}
	

	/**
	 * Get a business context DO based on the information saved in the metadata.  
	 * @return a business context DO
	 * @throws ApplicationException
	 */
	@Override
	public BusinessContextDO loadBusinessContextDO() throws ApplicationException {
		
		BusinessContextDO bcDO = (BusinessContextDO) super.loadObject();
		
		// A null result means nothing is stored for this object and is passed straight back.
		if(bcDO == null) return bcDO;

		// Missing default configs are replaced with empty ones, so callers never see null for
		// either.
		if(bcDO.getDefaultControlGroupConfigDO() == null)
		{
			bcDO.setDefaultControlGroupConfigDO(new ControlGroupConfigDO());
		}
		
		if(bcDO.getDefaultChampionChallengerConfigDO() == null)
		{
			bcDO.setDefaultChampionChallengerConfigDO(new ChampionChallengerConfigDO());
		}
		
		// Get path id, external FQID
		String rootDataFolderMetadataId = bcDO.getRootDataFolderPathMetadataId();
		
		//Set a default to mdci path id to the root folder
		if(null == rootDataFolderMetadataId || rootDataFolderMetadataId.equals(""))
		{
			// With no stored metadata id, the root data folder is looked up by its full path to
			// fill the id in.
			FolderDO rootDataFolder = bcDO.getRootDataFolder();
			FolderInterface fi = null;
			try {
				fi = (FolderInterface) OMRFolderUtil.getOMRFolderInfo(getRepository().getServer(), rootDataFolder.getFullPathName(), true);
			}
			catch(UserException ue){
				fi = null;
			}
			catch(RemoteException re) {
				throw new ApplicationException(re);
			} catch (ServiceException e) {
				throw new ApplicationException(e);
			}
			if(null != fi){
				try {
					// The folder's FQID becomes the stored metadata id, and the modified date is
					// refreshed from this object.
					String rootDataFolderPathMetadataId = fi.getRepositoryEntity().getFQID();
					bcDO.setRootDataFolderPathMetadataId(rootDataFolderPathMetadataId);
					bcDO.setDateModified(this.getDateModified());
				} catch (RemoteException e) {
					throw new ApplicationException(e);
				}
			}
		}
		
		
		return bcDO;
	}

	
	/**
	 * Gets the concise version of this business context.  Overrides the version from MASmartObjectIO for efficiency.
	 * Retrieves all the extra info that we need for a Business Context Concise version out of the stored sting in the
	 * metadata.  
	 */
	@Override
	public BaseDO getConcise() throws ApplicationException {
		
		BusinessContextConciseInfoDO concise = null;
		
		try {
			// Retrieve the actual stored data concise info for this entity.
			String metadataString = getConciseMetadataString();
						
			Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataString);
			// Read-only whenever the caller lacks WriteMetadata on this object; both branches
			// apply it.
			boolean readOnly = !isAuthorized("WriteMetadata");
			
			// Stored concise data is used only if it has a "_name" entry; otherwise the full
			// context is loaded, and null is returned if that is also absent.
			if(metadataMap != null && metadataMap.get("_name") != null) {
				concise = (BusinessContextConciseInfoDO) OMRUtil.loadDOFromMap(BusinessContextConciseInfoDO.class, metadataMap);
				
				/* The description and modified date are not stored in the notes string but rather as fields on the object. */
				concise.setDescription(this.getDescription());
				// Description and modified date come from the object's own fields, since the
				// stored string does not hold them.
				concise.setDateModified(this.getDateModified());
				concise.setReadOnly(readOnly);		
			}
			else{
				// No stored concise info: load the full business context and build the concise info from it.
				BusinessContextDO bcDO = loadBusinessContextDO();
				if(bcDO != null) {
					concise = new BusinessContextConciseInfoDO(bcDO.getId(), 
							   								   bcDO.getName(),
											  				   "Business Context", 
											  				   this.getDescription(),
											  				   this.getModifyDate(),
											  				   bcDO.getWhoModified(),
											  				   bcDO.getInformationMapUrl(),
											  				   bcDO.getInfoMapName(),
											  				   bcDO.getRootDataFolderPath()); 
					concise.setReadOnly(readOnly);		
				}
			}
		} catch (RemoteException re) {
			throw new ApplicationException("RemoteException in MABusinessContextIO:getConcise", re);
		} catch (ServiceException se){
			throw new ApplicationException("ServiceException in MABusinessContextIO:getConcise", se);
		}
		
		return concise;
	}
	
	@Override
	public void delete() throws ServiceException, RemoteException {
		// Throws IllegalStateException if the repository object is not loaded.
		assertRepositoryObjectLoaded();

		try {
		
			// First retrieve the custom association with the path and definitions and delete that one.
			CustomAssociation ca = findCustomAssociationWithName(formatDefinitionsGroupName(this.getId())); 
						
			String rootDataFolder = null;
			
			if (ca != null) {
				List assocObjs = ca.getAssociatedObjects();
				
				// Walks from the end so entries not yet visited keep their index if a delete
				// removes an object from this list.
				for(int j = assocObjs.size() - 1; j >= 0; j--) {
				    Root assocObj = (Root)assocObjs.get(j);
				    
					if(assocObj instanceof TextStore) {
						// Ok, is the template path?  Delete it.
						if (assocObj.getName().equals("MA Business Context Path")) {
							// Record the root data folder path just in case it is needed
							rootDataFolder = ((TextStore)assocObj).getStoredText();  
							assocObj.delete();
						}
					}
		        }
		        // Order matters: the path store goes first, then its association, then the group
		        // itself in super.delete().
		        ca.delete();
	        }
			super.delete();

		} catch (MdException e) {
			// Both failure types are reported as ServiceException carrying only the message text.
			throw new ServiceException("Failed at attempted delete of BusinessContext, MdException: " +e.getMessage());
		} catch (ApplicationException e) {
			throw new ServiceException("Failed at attempted delete of BusinessContext, MdException: " +e.getMessage());
		}
	}
	
	private void deleteFolders(FolderInterface fi) throws ServiceException, RemoteException {
		List<FolderInterface> subfolders = fi.getSubfolders();
		for (FolderInterface folder : subfolders) {			
			deleteFolders(folder);
		}
		fi.delete();		
	}
	
	/** Load the business context and do not lock it. */
	@Override
	public BusinessContextBundleDO loadObject() throws ApplicationException {
		try {
			BusinessContextBundleDO bundle = new BusinessContextBundleDO();

			BusinessContextDO context = loadBusinessContextDO();
			// No stored business context gives a null bundle rather than an empty one.
			if(context == null) return null;
			
			context.setReadOnly(!isAuthorized("WriteMetadata"));
			bundle.setBusinessContext(context);
		
			// Add in permissions
			List userRoles = (new MetadataPermissions(this)).load();
			
			List usersAndGroups = UserGroupAdapter.load(true);
			// The role assignments are merged into the users-and-groups list, and only that merged
			// list goes into the bundle.
			UsersAndGroupsHelper.mergeUserRoles(userRoles, usersAndGroups);
			
			bundle.setUserAndGroupAssignments(usersAndGroups);
			
			return bundle;
		} catch (RemoteException e) {
			throw new ApplicationException(e);
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		}
	}

	/**
	 * Determine if a specified folder is in the tree of the specified business context root folder.
	 * @param folderPath The path to check.
	 * @param mapOfPaths A map of the Business Context path->name
	 * @return The name of the Business Context that owns the folder, or null if none own it.
	 */
	public static String getBusinessContextNameFromFolderPath(String folderPath, Map<String,String> mapOfPaths) {

		// A null map gives null. folderPath must be non-null and non-empty, because
		// makeAbsolutePath reads its first character.
		if (mapOfPaths == null)
			return null;
		
		// Keys from getMapOfBusinessContextPaths are normalised the same way, so both sides
		// compare in one form.
		String modPath = makeAbsolutePath(folderPath);
		Set<String> listOfPaths = mapOfPaths.keySet();
		
		for(String bcPath : listOfPaths) {
			// If one context path lies under another, either may match; HashMap iteration order
			// decides which name is returned.
			if (pathIsInTree(modPath, bcPath))
				return mapOfPaths.get(bcPath);
		}

		// modPath The new business context root folder so don't associate it with any
		// business contexts that exist yet.
		return null;
	}
	
	/**
	 * Return the map entry of business context that has the folder in its tree.
	 * @param folderPath The path to test
	 * @param mapOfPaths a map of key/value pairs representing Business Contexts.  The key is 
	 * the path to the data folder managed by the BC and the value is a name.
	 * @return
	 */
	public static Map.Entry<String,String> getBusinessContextEntryFromMap(String folderPath, Map<String, String> mapOfPaths) {

		if (mapOfPaths == null)
			return null;
		
		// Same rules as getBusinessContextNameFromFolderPath, but the whole entry is returned so
		// the caller gets both path and name.
		String modPath = makeAbsolutePath(folderPath);
		
		for(Map.Entry<String, String> entry : mapOfPaths.entrySet()) {
			if (pathIsInTree(modPath, entry.getKey()))
				return entry;
		}
		
		// modPath The new business context root folder so don't associate it with any
		// business contexts that exist yet.
		return null;
	}

	/**
	 * get a map of the business context paths
	 * @param mdServer_in The metadata server
	 * @return
	 * @throws ApplicationException
	 */
	public static Map<String,String> getMapOfBusinessContextPaths(ServerInterface mdServer_in) throws ApplicationException {
		
		// A null server gives an empty map, not null.
		Map<String,String> bcPaths = new HashMap<String,String>();
		
		try {
			/*
			 * Search the repository for all business context records (which are held in groups).
			 */
			if (mdServer_in != null) {
				List<MetadataInterface> results = new ArrayList<MetadataInterface>();

				FilterInterface filter = new Filter();
				filter.setOMRFlags(67109252);
				filter.setType("Group");

				// Matches only groups with public type CIBusinessContextRecord that have at least
				// one tree.
				filter.setExplicitSearchString("omi",  "<XMLSelect search=\"*[@PublicType='CIBusinessContextRecord'][Trees/Tree]\"/>");

				results =  mdServer_in.search(filter);

				/*
				 * Get just the paths.
				 */
				for (MetadataInterface mi : results) {
					PrimaryType entity = (PrimaryType) mi.getRepositoryEntity();
					
					List<TextStore> notes = entity.getNotes();
					for (TextStore ts : notes) {
						// Only notes whose names end in ":PropertyStorage" hold the stored
						// name-value pairs.
						if (ts.getName().endsWith(":PropertyStorage")) {
							// vals holds the stored name-value pairs we want
							Map<String,Serializable> vals = NoteUtil.fromStorageString(ts.getStoredText());
							
							String path = (String)vals.get("rootDataFolderPath");
							String name = (String)vals.get("name");
							
							// Keys are normalised paths; if two contexts share a path, the one
							// read later replaces the earlier.
							bcPaths.put(makeAbsolutePath(path), name);
						}
					}
				}
			}
		}
		catch(Exception e) {
			// Any failure, including a missing path in the stored values, is wrapped as
			// ApplicationException.
			throw new ApplicationException(e);
		}
		
		return bcPaths;
	}
	
	@Override
	protected boolean useNoteSanityId() {
		return false;
	}

	/**
	 * Passes the business context held in the bundle on to the superclass.
	 * @param baseDO
	 * @param id
	 * @param description
	 * @param newOMRfi
	 * @throws ApplicationException
	 */
	@Override
	protected void updateDavContent(BaseDO baseDO, String id,String description,FolderInterface newOMRfi) throws ApplicationException{
		// The superclass receives only the BusinessContextDO, not the permissions in the bundle.
		BusinessContextBundleDO bundleDO = (BusinessContextBundleDO)baseDO;
		
		BusinessContextDO bcDO = bundleDO.getBusinessContext();
		super.updateDavContent(bcDO,id,description,newOMRfi);
	}
	
	/**
	 * Update the permissions for this object using the permissions contained in the BusinessContextBundleDO
	 */
	@Override
	protected void updatePermissions(BaseDO baseDO) throws ApplicationException{
		BusinessContextBundleDO bundleDO = (BusinessContextBundleDO)baseDO;
		try {
			new MetadataPermissions(this).save(bundleDO.getUserAndGroupAssignments());
		} catch (RemoteException re) {
			throw new ApplicationException(re);
		}  
	}
	
	/**
	 * Business contexts have no external DAV content to delete.
	 */
	@Override
	public void deleteDavContent(){
	}

	public void setBackupExtensionId() throws RemoteException, ApplicationException {
		// For id "A5X" the extension id becomes "BKUP_A5X"; update() then writes it to the
		// repository.
		updateExtensionID("BKUP_"+getId());
		try
		{
			this.update();
		}catch(ServiceException se){
			throw new ApplicationException(se);
		}	
	}	
	
	/**
	 * Extract data for concise representation.
	 */
	@Override
	protected Map collectConciseData(BaseDO baseDO, String id,String name,String description)throws ApplicationException, RemoteException{
		BusinessContextBundleDO bundleDO = (BusinessContextBundleDO)baseDO;
		
		BusinessContextDO bcDO = bundleDO.getBusinessContext();
		// The caller's BusinessContextDO is changed in place so the concise data carries the id,
		// name and description being saved.
		bcDO.setId(id);
		bcDO.setName(name);
		bcDO.setDescription(description);
		return super.collectConciseData(bcDO,id,name,description);
	}
	
	static String formatDefinitionsGroupName(String bcId)
		throws RemoteException, ApplicationException {
		return DEFINITIONS_GROUP.replaceAll("%", bcId);
	}
	
	/**
	 * Returns whether any definitions (calcs, metrics, etc) are using this business context
	 * (i.e., does the custom association associated object list only have 1 object, the path).
	 * @return true, if there is more than one object in the custom association (i.e, it is used)
	 * @throws ApplicationException an error occured.
	 * @throws RemoteException an error occured.
	 */
	private boolean hasAnyAssociatedDefinitions() throws ApplicationException, RemoteException {
		assertRepositoryObjectLoaded();
		
		CustomAssociation definitions = findCustomAssociationWithName(formatDefinitionsGroupName(this.getId()));
		
		if (definitions == null) {
			return false;
		} else {
			try {
				// More than one entry means a definition is attached, because the path store
				// always takes the first slot.
				return definitions.getAssociatedObjects().size() > 1;
			} catch (MdException e) {
				throw new ApplicationException(e);
			}
		}
	}
	
	/**
	 * Query the server to see if there are any objects using
	 * this business context.
	 */
	private boolean isPopulated() throws ApplicationException {
        try {
            ServerInterface server = getRepository().getServer();
            // Any server other than a metadata server is treated as having no users of this
            // context.
            if ( !(server instanceof MetadataServerInterface ) == true) {
                return false;
            }

            MetadataServerInterface metatadataServer = (MetadataServerInterface)server;

            Filter filter = new PopulatedBusinessContextFilter(getId());
            int count = metatadataServer.getCountNoSecurity(filter, null);

            // Any count above zero blocks deletion in isDeleteAllowed().
            return (count > 0);
        }
        catch (RemoteException e) {
        	throw new ApplicationException(e);
        } catch (ServiceException e) {
        	throw new ApplicationException(e);
		}
    }	

	
	
	/** Assert the repository object is loaded. */
	private void assertRepositoryObjectLoaded() {
		if (_repositoryObject == null)
			throw new IllegalStateException("Repository object for Business Context is not loaded.");
	}
	
	
	/**
	 * Get the root "calculated items" folder for this business context.  If it does not exist, create it.
     * OVERRIDES SMART OBJECT
	 * @param bcRepos the repository associated with this business context.
	 * @return the root "calculated items" folder for this business context (basically the parent)
	 * @throws ApplicationException
	 */
	@Override
	public FolderInterface getCalculatedItemsFolder(RepositoryInterface bcRepos) throws ApplicationException {
		
		try {
			FolderInterface folder = null;
		
			// Try to find whether it exists or not.
			FilterInterface filter = new CalculatedItemsRootFolderFilter(this.getId());
			List<FolderInterface> folders = bcRepos.search(filter);
			
			// More than one matching folder is an error; none at all means it is created below.
			if(folders.size() > 1) {
				// Multiple calc items folders in the repos cannot be resolved.
				throw new ApplicationException("Cannot find proper calculated Items root folder");
			}
			
			if(folders.size() < 1) {
				// Does not exist, create it.
				folder = new Folder(bcRepos, CALCULATEDITEMSFOLDER+"-"+this.getId(), null);
				
				Tree calcItemTree = (Tree)folder.getRepositoryEntity();
				calcItemTree.setTreeType("CICategory");
				
				// Flushes so the new folder reaches the server before it is returned.
				bcRepos.getServer().flush();
			} else {
				folder = folders.get(0);
			}
			
			return folder;
		} catch(RemoteException re) {
			throw new ApplicationException(re);
		} catch(ServiceException se) {
			throw new ApplicationException(se);
		}
	}

	/**
	 * Removes only one leading slash and turns backslashes into forward slashes: "\\a\\b" gives
	 * "a/b", "//a" gives "/a". The path must be non-null and non-empty.
	 */
	private static String makeAbsolutePath(String path) {
		String modPath = path;
		
		/* Strip off extra leading slash if it exists. */
		if ((modPath.charAt(0) == '\\') || (modPath.charAt(0) == '/')) {
			modPath = modPath.substring(1);
		}

		/* Replace all backslashes with forward slashes */
		modPath = modPath.replace('\\', '/');
		return modPath;
	}
	
	/**
	 * returns true iff the folder path query is identical to or under the path root
	 * @param queryPath
	 * @param rootPath
	 * @return
	 */
	private static boolean pathIsInTree(String queryPath, String rootPath) {
		if (null == queryPath || null == rootPath)
			return false;
		if (queryPath.equals(rootPath)) {
			return true;
		}
		// The '/' check keeps "ab" from counting as under "a", while "a/b" does. A root ending in
		// '/' therefore matches only itself.
		if (queryPath.length() > rootPath.length()
		&& queryPath.startsWith(rootPath)
		&& queryPath.charAt(rootPath.length()) == '/') {
			return true;
		} else {
			return false;
		}
	}
	
}
