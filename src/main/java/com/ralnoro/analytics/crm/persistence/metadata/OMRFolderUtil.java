package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.InfrastructureException;
import com.ralnoro.analytics.crm.error.client.MAProblem;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.FolderTreeDO;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.filters.CalculatedItemsRootFolderFilter;
import com.ralnoro.analytics.crm.persistence.objects.PersistenceDO;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.ci.services.common.util.PathUtil;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FilteredFolderInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.RootFolderInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class OMRFolderUtil {

	public static final String CATEGORY = "category";
	public static final String FOLDER = "folder";

	/**
	 * Static method for generating a FolderDO from the full path name of the folder. e.g. /System/Applications/Collections/Foo becomes Folder( parentPath= /System/Applications/Collections
	 * fullPath=Foo )
	 *
	 * @param parentPath
	 * @return a Folder object populated with parent and name.
	 */
	public static FolderDO getFolderDOFromParentPath( String parentPath ) {
		// Only one trailing slash is removed, and only forward slashes count.
		// "/System/Applications/Collections/Foo/" gives name "Foo" and parent
		// "/System/Applications/Collections". "Foo" gives a null parent and "/Foo" an empty one.
		// The path must not be null.
		if ( parentPath.endsWith( "/" ) ) {
			StringBuffer parentPathSB = new StringBuffer( parentPath );
			parentPathSB.deleteCharAt( parentPathSB.length() - 1 );
			parentPath = parentPathSB.toString();
		}
		int posName = parentPath.lastIndexOf( "/" );
		String name = parentPath.substring( posName + 1 );
		String parent = null;
		if ( posName != -1 ) {
			parent = parentPath.substring( 0, posName );
		}
		FolderDO folder = new FolderDO( name, parent );
		return folder;
	}

	/**
	 * Static method for generating the full path name of the folder.
	 *
	 * @param tree
	 * @return the full path name of the folder given the tree object.
	 * @throws MdException
	 * @throws RemoteException
	 */
	private static String getParentPath( Tree tree ) throws MdException, RemoteException {
		// Builds a forward-slash path with a leading slash from the topmost tree down: tree B
		// under top-level A gives "/A/B". A null tree gives null, which getParentFolderDO passes
		// on for a top-level tree.
		if ( tree == null ) {
			return null;
		}
		Tree parent = tree.getParentTree();
		if ( parent == null ) {
			return "/" + tree.getName();
		}
		return getParentPath( parent ) + "/" + tree.getName();
	}

	/**
	 * Static method for generating a folder object of the parent of the Root.
	 *
	 * @param root The root to evaluate
	 * @return A folder object populated with the correct parent path and name.
	 * @throws MdException
	 * @throws RemoteException
	 */
	public static FolderDO getParentFolderDO( Root root ) throws MdException, RemoteException {
		// Only the first associated tree is used. A root with no trees gives null.
		AssociationList trees = root.getTrees();
		if ( trees != null && trees.size() > 0 ) {
			Tree tree = (Tree) trees.get( 0 );
			return new FolderDO( tree.getName(), getParentPath( tree.getParentTree() ) );
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static BaseDO setParentGroupNameAndFolder( BaseDO DO, MASmartObjectIOInterface maSmartObjectIO, PersistenceSessionDO persistenceSessionDO ) throws ApplicationException {

		if ( null == DO ) {
			return DO;
		}

		try {
			// Only a PersistenceDO whose first object to persist is a CampaignDO is changed, and
			// only when the smart object supplies a concise. The list to persist must not be
			// empty. The same DO instance is returned in every case.
			if ( DO instanceof PersistenceDO ) {
				List DOs = ( (PersistenceDO) DO ).getDoListToPersist();
				BaseDO firstDO = (BaseDO) DOs.get( 0 );

				if ( firstDO instanceof CampaignDO ) {
					CampaignDO campaignDO = (CampaignDO) firstDO;

					// A concise of any type other than CampaignConciseInfoDO throws
					// ClassCastException here.
					CampaignConciseInfoDO conciseDO = (CampaignConciseInfoDO) maSmartObjectIO.getConcise();
					if ( conciseDO != null ) {
						String parentGroupName = conciseDO.getParentGroupName();
						FolderDO parentGroupFolder = conciseDO.getParentGroupFolder();
						String parentGroupId = conciseDO.getParentGroupId();

						campaignDO.setParentGroupName( parentGroupName );
						campaignDO.setParentGroupFolder( parentGroupFolder );
						campaignDO.setParentGroupId( parentGroupId );
					}
				}
			}
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}

		return DO;
	}

	/**
	 * Get the folder tree below the given folder.
	 * 
	 * @param rp The Repository interface, which can be used to retreive the list of folders.
	 * @param folderDO The folder to retreive the structure of, note that Folder.<code>fullPathName</code> is what is used
	 * @return A list of FolderTreeDO objects for the subfolders of the given folder.
	 * @throws ApplicationException
	 */
	public static List getFolderTree( RepositoryInterface rp, FolderDO folderDO ) throws ApplicationException {
		try {
			String folderFullName = folderDO.getFullPathName();
			FolderInterface rootFolderInterface = getOMRRootFolder( rp.getServer(), folderFullName );
			if ( rootFolderInterface == null ) {
				throw new UserException( ErrorCode.REPORT_FOLDER_NOT_FOUND, new String[] { folderFullName } );
			}

			// Only the PATH entry is passed on. It is the backslash-joined path without a leading
			// separator, or the input unchanged when it has no leading separator.
			Map<String, String> pathElements = breakdownPath( folderFullName );

			// false asks for the list of FolderTreeDO for the subfolders rather than the folder
			// itself.
			return (List) getOMRFolderInfo( rootFolderInterface, pathElements.get( "PATH" ), false );
		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}
	}

	/**
	 * Get the folder tree below the given folder in the psdo session.
	 * 
	 * @param psdo The persistence session which is used to retreive the list of folders.
	 * @param folderDO The folder to retreive the structure of, note that Folder.<code>fullPathName</code> is what is used
	 * @return A list of FolderTreeDO objects for the subfolders of the given folder.
	 * @throws ApplicationException
	 */
	public static List getFolderTree( PersistenceSessionDO psdo, FolderDO folderDO ) throws ApplicationException {
		return getFolderTree( psdo.getFoundationRepository(), folderDO );
	}

	public static List getFolderTree( ServerInterface serverInterface, FolderDO folderDO ) throws ApplicationException {
		String folderFullName = folderDO.getFullPathName();
		// One trailing separator is removed before the lookup.
		if ( folderFullName.endsWith( "\\" ) || folderFullName.endsWith( "/" ) ) {
			folderFullName = folderFullName.substring( 0, folderFullName.length() - 1 );
		}
		FolderInterface rootFolderInterface = getOMRRootFolder( serverInterface, folderFullName );
		if ( rootFolderInterface == null ) {
			throw new UserException( ErrorCode.REPORT_FOLDER_NOT_FOUND, new String[] { folderFullName } );
		}

		Map<String, String> pathElements = breakdownPath( folderFullName );

		return (List) getOMRFolderInfo( rootFolderInterface, pathElements.get( "PATH" ), false );
	}

	/**
	 * Get the {@link FolderInterface} object of the folder specified.
	 * 
	 * @param serverInterface The metadata server to search within.
	 * @param folderFullName The full name of folder to retreive.
	 * @return {@link FolderInterface} object.
	 * @throws ApplicationException
	 */
	public static FolderInterface getOMRFolderInterface( ServerInterface serverInterface, String folderFullName ) throws ApplicationException {
		FolderInterface folderInterface;
		// Only one trailing separator is removed, so "A\B\" becomes "A\B".
		if ( folderFullName.endsWith( "\\" ) || folderFullName.endsWith( "/" ) ) {
			folderFullName = folderFullName.substring( 0, folderFullName.length() - 1 );
		}

		// A leading separator selects the root-folder lookup, which also handles the calculated
		// items roots. Anything else is resolved as a path URL on this server.
		if ( ( folderFullName.startsWith( "\\" ) ) || ( folderFullName.startsWith( "/" ) ) ) {
			FolderInterface rootFolderInterface = getOMRRootFolder( serverInterface, folderFullName );
			if ( rootFolderInterface == null ) {
				throw new UserException( ErrorCode.REPORT_FOLDER_NOT_FOUND, new String[] { folderFullName } );
			}
			Map<String, String> pathElements = breakdownPath( folderFullName );
			folderInterface = (FolderInterface) getOMRFolderInfo( rootFolderInterface, pathElements.get( "PATH" ), true );

		} else {
			try {
				String metaServerName = serverInterface.getName();

				// Note that we have to change the backslash to slash in OMR path.
				PathUrl pathURL = new PathUrl( "SBIP://" + metaServerName + "/" + folderFullName.replaceAll( "\\\\", "/" ), 1 );
				MetadataInterface mi = serverInterface.getObjectByPath( pathURL );
				// A miss may come from data the server has cached. All data is refreshed and the
				// lookup retried once before reporting not found.
				if ( mi == null ) {
					serverInterface.refreshAllData();
					mi = serverInterface.getObjectByPath( pathURL );

					if ( mi == null ) {
						throw new UserException( ErrorCode.REPORT_FOLDER_NOT_FOUND, new String[] { folderFullName } );
					}
				}
				// An object at the path that is not a folder is reported as not found, the same as
				// a missing one.
				if ( mi instanceof FolderInterface ) {
					folderInterface = (FolderInterface) mi;
				} else {
					throw new UserException( ErrorCode.REPORT_FOLDER_NOT_FOUND, new String[] { folderFullName } );
				}
			} catch ( RemoteException e ) {
				throw new ApplicationException( e );
			} catch ( ServiceException e ) {
				throw new ApplicationException( e );
			}
		}
		return folderInterface;
	}

	public static FolderDO getFolderDOFromFolderInterface( FolderInterface fi ) throws ApplicationException {
		if ( fi == null ) {
			return null;
		}

		FolderDO folder;
		try {
			// getParentPath() returns the whole path of the parent.
			// But if the parent is a root folder, it returns an empty String
			String parentPath = fi.getParentPath( null );

			if ( ( parentPath == null ) || ( parentPath.length() <= 0 ) ) {
				// Parent path is empty when the fi has a root folder as the parent.
				parentPath = getUnrootedParentPath( fi );
			} else {
				// The replacement is written with four backslashes because replaceAll treats a
				// backslash in the replacement specially. Each "/" becomes one backslash:
				// "System/Applications" becomes "System\Applications".
				parentPath = parentPath.replaceAll( "/", "\\\\" );
			}

			folder = new FolderDO( fi.getName(), parentPath );
			folder.setDateModified( fi.getModifyDate() );
			folder.setOwner( fi.getDescription() );

		} catch ( ServiceException e ) {
			throw new InfrastructureException( "Unable to access root data folder", e );
		} catch ( RemoteException e ) {
			throw new InfrastructureException( "Unable to access root data folder", e );
		}

		return folder;
	}

	/**
	 * Builds the parent path of the given folder by walking up its parent trees.
	 * 
	 * @param fi A FolderInterface object.
	 * @return The parent path of the given folder, each name followed by a backslash.
	 * @throws ApplicationException
	 */
	private static String getUnrootedParentPath( FolderInterface fi ) throws ApplicationException {
		String path = "";
		try {
			Tree tree = (Tree) fi.getRepositoryEntity();
			Tree parentTree = tree.getParentTree();
			while ( parentTree != null ) {
				// Names are prepended while walking up, so each is followed by a backslash and the
				// result ends with one. Parents A (top) and B give "A\B\"; a folder with no parent
				// tree gives "".
				path = parentTree.getName() + "\\" + path;
				parentTree = parentTree.getParentTree();
			}
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		} catch ( MdException e ) {
			throw new ApplicationException( e );
		}

		return path;
	}

	public static Object getOMRFolderInfo( FolderInterface rootFolderInterface, String folderFullName, boolean retrievingFolderInterface ) throws ApplicationException {

		Object folder;

		String[] pathElements = PathUtil.split( folderFullName );

		// A null split result is reported as not found. Otherwise the first element is taken as
		// the root name.
		if ( ( null == rootFolderInterface ) || ( null == pathElements ) ) {
			throw new UserException( ErrorCode.REPORT_FOLDER_NOT_FOUND, new String[] { folderFullName } );
		}

		String rootName = pathElements[0];
		folder = getOMRFolderInfoUsingFilter( rootName, rootFolderInterface, folderFullName, retrievingFolderInterface );
		return folder;
	}

	/**
	 * Retrieve the {@link FolderInterface} object of the root folder which fullFolderName belongs to, either through the calculated items filter or from the SAS folders of the {@link RootFolderInterface}.
	 * 
	 * @param serverInterface The metadata server to search within.
	 * @param fullFolderName A fully qualified path of the folder to search.
	 * @return {@link FolderInterface} object.
	 * @throws ApplicationException
	 */
	public static FolderInterface getOMRRootFolder( ServerInterface serverInterface, String fullFolderName ) throws ApplicationException {
		Map<String, String> pathElements = breakdownPath( fullFolderName );
		String rootFolderName = pathElements.get( "ROOT" );
		String bcName = pathElements.get( "BC" );
		// BC is present only for paths with a leading separator. Only roots whose name starts with
		// "Calculated Items" are found through the filter; any other root falls through to the
		// name match below.
		if ( bcName != null ) {
			String type = pathElements.get( "ROOT" );
			FilterInterface filter = null;
			if ( type.startsWith( "Calculated Items" ) ) {
				filter = new CalculatedItemsRootFolderFilter( bcName );
			}
			if ( filter != null ) {
				try {
					List<FolderInterface> folders = serverInterface.search( filter );
					// One calculated items root is expected per BC name. More than one is rejected
					// rather than picking one.
					if ( folders.size() > 1 ) {
						throw new ApplicationException( "Cannot find proper calculated Items root folder" );
					}
					return folders.isEmpty() ? null : folders.get( 0 );
				} catch ( ServiceException e ) {
					throw new ApplicationException( e );
				} catch ( RemoteException e ) {
					throw new ApplicationException( e );
				}
			}
		}

		try {
			RootFolderInterface rfi = serverInterface.getRootFolder();
			List<FolderInterface> rootFolders = rfi.getSASFolders();
			Iterator rootFolderIterator = rootFolders.iterator();
			while ( rootFolderIterator.hasNext() ) {
				FolderInterface folder = (FolderInterface) rootFolderIterator.next();
				// Root names are matched exactly and case-sensitively against the top-level SAS
				// folders. No match returns null.
				if ( folder.getName().equals( rootFolderName ) ) {
					return folder;
				}
			}
		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}

		return null;
	}

	/**
	 * Breaks a fully qualified "/" or "\" separated folder name into a map containing the Root Folder Name and the path within that.
	 * 
	 * @param fullFolderName The folder name to break down.
	 * @return Map<String,String> containing the Root Folder Name (key="ROOT"), the path (key="PATH") and, for a path with a leading slash, the part of the root name after the first "-" (key="BC").
	 */
	private static Map<String, String> breakdownPath( String fullFolderName ) {
		Map retValue = new HashMap();
		String slash = "/";
		// Any backslash makes the backslash the separator for the whole string. A mixed path such
		// as "/A\B" is then split on backslashes only.
		if ( fullFolderName.indexOf( "\\" ) > -1 ) {
			slash = "\\";
		}

		// The separator is escaped because split takes a regular expression, and a lone backslash
		// is not a valid one.
		String[] pathElements = fullFolderName.split( "\\" + slash );

		// With a leading separator, element 0 is the empty string, so the root is at index 1 and
		// at least one name must follow. Example: "/Calculated Items-Foo/A/B" gives ROOT
		// "Calculated Items-Foo", BC "Foo" and PATH "Calculated Items-Foo\A\B".
		if ( fullFolderName.startsWith( slash ) ) {
			// Without a "-", indexOf returns -1, so BC becomes the whole root name. BC is
			// therefore set for every path with a leading separator.
			retValue.put( "BC", pathElements[1].substring( pathElements[1].indexOf( "-" ) + 1 ) );
			retValue.put( "ROOT", pathElements[1] );
			String path = "";
			for ( int i = 1; i < pathElements.length; i++ ) {
				path = path + pathElements[i] + ( i < pathElements.length - 1 ? "\\" : "" );
			}
			retValue.put( "PATH", path );
		} else {
			// Here PATH is the input unchanged, forward slashes included, and no BC entry is made,
			// so getOMRRootFolder skips the filter search.
			retValue.put( "ROOT", pathElements[0] );
			retValue.put( "PATH", fullFolderName );
		}

		return retValue;
	}

	/**
	 * Parses the input String and returns the name of the folder, ie the sub String from index 0 to either the FIRST "\" or "/"
	 * 
	 * @param folderPath A String containing a folder path, eg "System\Applications\SAS Metadata Server\GAC"
	 * @return The root name of the input String, ie "System" in the example above.
	 */
	public static String getRootName( String folderPath ) {
		String slash = "\\";
		int idx = folderPath.indexOf( slash );
		if ( idx == -1 ) {
			slash = "/";
			idx = folderPath.indexOf( slash );
		}
		// A leading separator is kept in the result: "/System/Applications" gives "/System". A
		// backslash anywhere wins over forward slashes when choosing the separator.
		if ( idx == 0 ) { // there is a leading slash in the folderPath
			idx = folderPath.indexOf( slash, 1 );
		}

		String rootName;
		if ( idx == -1 ) {
			rootName = folderPath;
		} else {
			rootName = folderPath.substring( 0, idx );
		}

		return rootName;
	}

	protected static ThreadLocal<SimpleDateFormat> dateModifiedFormat = ThreadLocal.withInitial( () -> new SimpleDateFormat( "ddMMMyyyy:HH:mm:ssZ" ) );

	/**
	 * Recursive function generating a TreeDO from a Tree
	 * 
	 * @param tree A Tree object that defines the Folder
	 * @param parentFolder the backslash separated path of the parent folder, empty for a root folder
	 * @throws ApplicationException
	 */
	private static FolderTreeDO getFolderTreeDO( Tree tree, String parentFolder ) throws ApplicationException {

		try {
			FolderTreeDO folderTreeDO = new FolderTreeDO();
			String name = tree.getName();
			folderTreeDO.setName( name );
			folderTreeDO.setParentFolder( parentFolder );
			try {
				// "+0000" is appended so the Z pattern letter always finds a zone and the time is
				// read as UTC. A ParseException leaves the date modified null. A
				// NumberFormatException is printed with the folder details and also leaves it
				// null.
				folderTreeDO.setDateModified( dateModifiedFormat.get().parse( tree.getMetadataUpdated() + "+0000" ) );
			} catch ( ParseException pe ) {
				// Just bury it. If the date cannot be parsed, the date modified should simply be null
			}catch ( NumberFormatException nfe ) {
				nfe.printStackTrace();
				System.out.println("Id: "+tree.getId());
				System.out.println("Name: "+name);
				System.out.println("Parent: "+parentFolder);
				System.out.println("Date Modified: "+tree.getMetadataUpdated());
			}
			folderTreeDO.setOwner( tree.getDesc() );
			List subFolderTreeDOList = new ArrayList();
			folderTreeDO.setSubFolders( subFolderTreeDOList );
			Iterator subTreeIter = tree.getSubTrees().iterator();
			while ( subTreeIter.hasNext() ) {
				Tree subTree = (Tree) subTreeIter.next();
				// A root (empty parentFolder) passes just its name. Under root "R", child "A" gets
				// parent "R" and its child gets "R\A".
				subFolderTreeDOList.add( getFolderTreeDO( subTree, parentFolder.length() == 0 ? name : parentFolder + "\\" + name ) );
			}
			return folderTreeDO;
		} catch ( MdException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException re ) {
			throw new ApplicationException( "RemoteException in IOManager:getReposIdFromGUID", re );
		}
	}

	/*
	 * delete cascade
	 */
	public static void assertOkToDeleteFolder( FolderInterface folderToDelete, String folderName ) throws ApplicationException {
		// Checks run top-down: this folder's permission, hidden items, locks and each item's
		// permission, then every subfolder. Any failure in the subtree aborts before deleteFolder
		// removes anything. A null folder passes.
		if ( folderToDelete == null ) {
			return;
		}

		try {
			if ( false == folderToDelete.isAuthorized( "WriteMetadata" ) ) {
				throw new UserException( ErrorCode.INVALID_FOLDER_DELETE_ACTION2, new String[] { folderName } );
			} else {
				// Check whether the folder contains filtered items -- if so, we must not try to delete the folder on behalf of the user, because
				// if we do so, the unfiltered items will be deleted, the filtered ones will be left in place, but the folder will then not be there
				// to contain them. This will result in them losing their "free-standing existence" in the repository and they will become
				// not-visible to the user or to us (they will not be deleted, but they will become invisible).
				// So, find out whether this folder contains filtered items or not.
				if ( true == findHiddenArtefactsInFilteredFolder( folderToDelete ) ) {
					throw new UserException( ErrorCode.INVALID_FOLDER_DELETE_ACTION, new String[] { folderName } );
				}

				if ( MAOMRQueries.folderContainsLockedObjects( folderToDelete ) ) {
					throw new UserException( ErrorCode.INVALID_FOLDER_DELETE_ACTION3, new String[] { folderName } );
				}

				for ( MetadataInterface mi : folderToDelete.getItems() ) {
					if ( false == mi.isAuthorized( "WriteMetadata" ) ) {
						throw new UserException( ErrorCode.INVALID_FOLDER_DELETE_ACTION, new String[] { folderName } );
					}
				}
			}

			List subtrees = folderToDelete.getSubfolders();

			for ( FolderInterface subtree : (List<FolderInterface>) subtrees ) {
				assertOkToDeleteFolder( subtree, FolderDO.makePath( folderName, subtree.getName() ) );
			}

		} catch ( ServiceException e ) {
			// A ServiceException at any depth is reported as a folder configuration problem for
			// the path being checked.
			throw new UserException( ErrorCode.REPORT_FOLDER_CONFIG_PROBLEM, new String[] { folderName } );
		} catch ( RemoteException e ) {
			throw new ApplicationException( "RemoteException in OMRFolderUtil:assertOkToDeleteFolder", e );
		}
	}

	public static void deleteFolder( FolderInterface folderToDelete, String folderName ) throws ApplicationException {
		if ( folderToDelete == null ) {
			return;
		}

		// The whole subtree is checked before the first delete. The recursive calls below check
		// each subtree again.
		assertOkToDeleteFolder( folderToDelete, folderName );
		try {

			// Subfolders go first, then this folder's items, then the folder itself, so a folder
			// is empty when it is removed. Each delete() is followed by update() to commit it.
			List subtrees = folderToDelete.getSubfolders();
			for ( FolderInterface subtree : (List<FolderInterface>) subtrees ) {
				deleteFolder( subtree, FolderDO.makePath( folderName, subtree.getName() ) );
			}

			for ( MetadataInterface mi : folderToDelete.getItems() ) {
				mi.delete();
			}

			folderToDelete.delete();
			folderToDelete.update();

		} catch ( ServiceException e ) {
			throw new UserException( ErrorCode.REPORT_FOLDER_CONFIG_PROBLEM, new String[] { folderName } );
		} catch ( RemoteException e ) {
			throw new ApplicationException( "RemoteException in OMRFolderUtil:deleteFolder", e );
		}
	}

	public static void assertOkToDeleteCategory( FolderInterface categoryToDelete, String categoryName ) throws ApplicationException {
		if ( categoryToDelete == null ) {
			return;
		}

		// don't delete categories with objects in them
		try {
			if ( false == categoryToDelete.isAuthorized( "WriteMetadata" ) ) {
				throw new UserException( ErrorCode.INVALID_CATEGORY_DELETE_ACTION2, new String[] { categoryName } );
			} else if ( categoryToDelete.getItems().size() > 0 ) {
				throw new UserException( ErrorCode.INVALID_CATEGORY_DELETE_ACTION, new String[] { categoryName } );
			} else if ( true == findHiddenArtefactsInFilteredFolder( categoryToDelete ) ) {
				throw new UserException( ErrorCode.INVALID_CATEGORY_DELETE_ACTION2, new String[] { categoryName } );
			}

			List subtrees = categoryToDelete.getSubfolders();
			for ( FolderInterface subtree : (List<FolderInterface>) subtrees ) {
				assertOkToDeleteCategory( subtree, FolderDO.makePath( categoryName, subtree.getName() ) );
			}

		} catch ( ServiceException e ) {
			throw new UserException( ErrorCode.REPORT_FOLDER_CONFIG_PROBLEM, new String[] { categoryName } );
		} catch ( RemoteException e ) {
			throw new ApplicationException( "RemoteException in OMRFolderUtil:assertOkToDeleteFolder", e );
		}
	}

	public static void deleteCategory( FolderInterface categoryToDelete, String categoryName ) throws ApplicationException {
		if ( categoryToDelete == null ) {
			return;
		}

		assertOkToDeleteCategory( categoryToDelete, categoryName );
		try {

			List subtrees = categoryToDelete.getSubfolders();
			for ( FolderInterface subtree : (List<FolderInterface>) subtrees ) {
				deleteCategory( subtree, FolderDO.makePath( categoryName, subtree.getName() ) );
			}

			// No items are deleted here, because the check above passes only for categories
			// without items.
			categoryToDelete.delete();
			categoryToDelete.update();

		} catch ( ServiceException e ) {
			throw new UserException( ErrorCode.REPORT_FOLDER_CONFIG_PROBLEM, new String[] { categoryName } );
		} catch ( RemoteException e ) {
			throw new ApplicationException( "RemoteException in OMRFolderUtil:deleteFolder", e );
		}
	}

	private static boolean findHiddenArtefactsInFilteredFolder( FolderInterface fi ) throws RemoteException, ApplicationException {
		boolean filtered = false;
		try {
			// The count that ignores security is compared with what this user sees. Any
			// difference, in either direction, counts as hidden content. Null item or subfolder
			// lists count as zero.
			int countOfFoldersAndItems = MAOMRQueries.getCountNoSecurityFromFolder( null, null, null, fi );
			List items = fi.getItems();
			int itemsSize = items == null ? 0 : items.size();
			List subFolders = fi.getSubfolders();
			int subFoldersSize = subFolders == null ? 0 : subFolders.size();
			if ( countOfFoldersAndItems != itemsSize + subFoldersSize ) {
				filtered = true;
			}
		} catch ( ServiceException e ) {
			throw new ApplicationException( "ServiceException in IOManager:getListFromFolder", e );
		}
		return filtered;
	}

	public static void renameFolder( PersistenceSessionDO psdo, String parent, String oldname, String newname ) throws ApplicationException {
		try {
			ServerInterface serverInterface = psdo.getFoundationRepository().getServer();

			// The old path is parent and name joined by a backslash, so parent must be a form
			// getOMRFolderInterface accepts. The rename is committed by update().
			String oldFolderName = parent + "\\" + oldname;

			FolderInterface folderInterface = OMRFolderUtil.getOMRFolderInterface( serverInterface, oldFolderName );

			folderInterface.setName( newname );
			folderInterface.update();
		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}
	}

	public static FolderDO getRootDataFolder( PersistenceSessionDO psdo ) throws ApplicationException {
		FolderInterface fi;
		try {
			fi = getOMRFolderInterface( psdo.getFoundationRepository().getServer(), psdo.getDataFolderPath() );
			if ( fi == null ) {
				return null;
			}

			return OMRFolderUtil.getFolderDOFromFolderInterface( fi );
		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}
	}

	/**
	 * Retrieves a {@link FolderDO} object for the Root Processes Folder. Note that the folder path is hard coded to <code>System\\Applications\\SAS Customer Intelligence\\Configuration\\Processes</code>.
	 * 
	 * @param psdo The session within which to search for and return the {@link FolderDO}
	 * @return the {@link FolderDO} for the specified Root Processes Folder.
	 * @throws ApplicationException
	 */
	public static FolderDO getRootProcessesFolder( PersistenceSessionDO psdo ) throws ApplicationException {
		FolderInterface fi;
		try {
			// A path without a leading separator is resolved through the path URL branch of
			// getOMRFolderInterface.
			fi = getOMRFolderInterface( psdo.getFoundationRepository().getServer(), "System\\Applications\\SAS Customer Intelligence\\Configuration\\Processes" );
			if ( fi == null ) {
				return null;
			}

			return OMRFolderUtil.getFolderDOFromFolderInterface( fi );
		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}
	}

	/**
	 * Returns the folder trees for all root SAS folders except "System".
	 * 
	 * @param psdo The session to query.
	 * @return List of {@link FolderTreeDO} objects each of which is a root SAS folder in the server and has fully populated subfolders.
	 * @throws ApplicationException
	 */
	public static List getSASFoldersTree( PersistenceSessionDO psdo ) throws ApplicationException {
		RepositoryInterface repository = psdo.getFoundationRepository();
		List folderTree = new ArrayList();

		try {
			ServerInterface si = repository.getServer();
			// Retrieve the top folders
			RootFolderInterface rfi = si.getRootFolder();
			List rootFolders = rfi.getSASFolders();

			Iterator roots = rootFolders.iterator();
			while ( roots.hasNext() ) {
				FolderInterface rootFolderInterface = (FolderInterface) roots.next();
				// skip the System folder
				if ( rootFolderInterface.getName().equals( "System" ) ) {
					continue;
				}
				// Each root is searched again by id, with a template asking for its SubTrees. The
				// first hit is used, and a hit that is not a folder is skipped.
				FilterInterface filter = new Filter( "Id", 0, rootFolderInterface.getIdentifier() );
				String template = new String( "<TEMPLATES><Tree><SubTrees/></Tree></TEMPLATES>" );
				filter.setType( "Tree" );
				filter.setOMRTemplate( template );

				List folderInterfaces = rootFolderInterface.getRepository().search( filter );
				MetadataInterface obj = (MetadataInterface) folderInterfaces.get( 0 );
				if ( obj instanceof FolderInterface == false ) {
					continue;
				}

				FolderInterface folderInterface = (FolderInterface) folderInterfaces.get( 0 );
				Tree tree = (Tree) folderInterface.getRepositoryEntity();
				FolderTreeDO folderTreeDO = getFolderTreeDO( tree, "" ); // Leave parent folder empty, otherwise it is always a single rooted path
				folderTree.add( folderTreeDO );
			}

		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}
		return folderTree;
	}

	/**
	 * Create a folder with specified parent and name in the session persisted metadata repository
	 * 
	 * @param psdo The persistence session to persist the folder in.
	 * @param parentFolderDO The parent folder that should contain the new folder.
	 * @param folderDO Describes/provides the data for the new folder that will be created.
	 * @return The FolderInterface object of the newly created folder.
	 * @throws ApplicationException
	 */
	public static FolderInterface createFolder( PersistenceSessionDO psdo, FolderDO parentFolderDO, FolderDO folderDO ) throws ApplicationException {
		return createFolder( psdo, parentFolderDO, folderDO, null );
	}

	/**
	 * Create a folder with specified parent and name in the session persisted metadata repository
	 * 
	 * @param psdo The persistence session to persist the folder in.
	 * @param parentFolderDO The parent folder that should contain the new folder.
	 * @param folderDO Describes/provides the data for the new folder that will be created.
	 * @return The FolderInterface object of the newly created folder.
	 * @throws ApplicationException
	 */
	public static FolderInterface createFolder( PersistenceSessionDO psdo, FolderDO parentFolderDO, FolderDO folderDO, String folderType ) throws ApplicationException {
		return createFolder( psdo, parentFolderDO, folderDO, folderType, null );
	}

	/*
	 * create Folder or Category
	 */
	public static FolderInterface createFolder( PersistenceSessionDO psdo, FolderDO parentFolderDO, FolderDO folderDO, String folderType, String publicType ) throws ApplicationException {

		try {
			FolderInterface parentFolderInterface = getOMRFolderInterface( psdo.getFoundationRepository().getServer(), parentFolderDO.getFullPathName() );

			UserContextInterface userContext = psdo.getSessionContext().getUserContext();
			// Write permission on the parent is checked before anything is created.
			if ( !MetadataPermissions.isFolderWriteable( parentFolderInterface, userContext ) ) {
				ProblemReport pr = new ProblemReport();
				pr = ProblemReport.addProblem( new MAProblem( "userException", ErrorCode.NO_FOLDER_WRITEMEMBERMETADATA_PERMISSIONS, null, null ), pr );
				throw new UserException( pr );
			}

			// makeSubfolder returns an existing subfolder of the same name. This can therefore
			// return, and apply the type and publicType to, a folder that already existed.
			FolderInterface newFolderInterface = makeSubfolder( parentFolderInterface, folderDO.getName() );

			// set Type - category or folder
			if ( ( folderType != null ) && ( folderType.length() > 0 ) ) {
				newFolderInterface.setFolderType( folderType );
			}

			// set publicType
			if ( ( null != publicType ) && ( !publicType.isEmpty() ) ) {
				Tree calcItemTree = (Tree) newFolderInterface.getRepositoryEntity();
				calcItemTree.setPublicType( publicType );
			}

			// One update() commits both the type and the publicType.
			newFolderInterface.update();

			return newFolderInterface;

		} catch ( ServiceException e ) {
			throw new ApplicationException( "ServiceException in IOPersistenceUtil:createFolder", e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( "RemoteException in IOPersistenceUtil:createFolder", e );
		}
	}

	/*
	 * return the existing subfolder if a folder with same name exists
	 */
	private static FolderInterface makeSubfolder( FolderInterface parentTree, String subFolderName ) throws ServiceException, RemoteException {
		FolderInterface folder = parentTree.getSubfolder( subFolderName );
		// The parent is refreshed and checked once more before creating, to pick up a subfolder
		// made since the parent was read. The parent's update() commits the new child.
		if ( folder == null ) {
			parentTree.refresh();
			folder = parentTree.getSubfolder( subFolderName );
			if ( folder == null ) {
				folder = parentTree.makeSubfolder( subFolderName );
				parentTree.update();
			}
		}

		return folder;
	}

	/**
	 * Determine if the given folder (full path name) exists and is accessible in the repository.
	 * 
	 * @param psdo The session to check in.
	 * @param repositoryFolder The folder to look for.
	 * @return True if the folder exists and is accessible in tghe server in given session.
	 * @throws ApplicationException rethrown from metadata server API.
	 */
	public static boolean validateRepositoryFolder( PersistenceSessionDO psdo, String repositoryFolder ) throws ApplicationException {
		try {
			FolderInterface folderInterface = getOMRFolderInterface( psdo.getFoundationRepository().getServer(), repositoryFolder );
			// the getter already failed with an exception if the directory does not exist, 
			// so here the folderInterface will be a valid one
			if ( null != folderInterface ) {
				return true;
			}
			return false;
		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}
	}

	/**
	 * Get a subfolder of the Campaign Management configuration folder.
	 * 
	 * @param serverInterface
	 *          {@link ServerInterface}
	 * @param subFolderName
	 *          the name of the subfolder
	 * @return {@link FolderInterface} object.
	 */
	public static FolderInterface getMASubFolder( ServerInterface serverInterface, String subFolderName ) throws ApplicationException {
		FolderInterface ciSubFolder = getOMRFolderInterface( serverInterface, "System\\Applications\\SAS Customer Intelligence\\Campaign Management\\" + subFolderName );
		return ciSubFolder;
	}

	/**
	 * Get the CI Configuration Folder
	 * 
	 * @param serverInterface
	 *          {@link ServerInterface}
	 * @return {@link FolderInterface} object.
	 * @throws ApplicationException
	 */
	@Deprecated
	public static FolderInterface getMAConfigFolder( ServerInterface serverInterface ) throws ApplicationException {
		FolderInterface ciSubFolder = getOMRFolderInterface( serverInterface, "System\\Applications\\SAS Customer Intelligence\\Campaign Management" );
		return ciSubFolder;
	}

	/**
	 * Recurse through all subfolders of the given folder and construct a list of the metadata items contained within them. The items of the descendant folders are added to the
	 * item list of the given folder.
	 * 
	 * @param fi OMR Folder item to get the list of metadata objects from.
	 * @return the items of the folder and all its subfolders
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public static List getListFromFolder( FolderInterface fi ) throws RemoteException, ApplicationException {
		try {
			// Descendant items are appended, depth first, to the list object getItems() returned.
			// Null subfolder entries are skipped.
			List listToReturn = fi.getItems();
			List<FolderInterface> subFolders = fi.getSubfolders();
			for ( FolderInterface subFolderFI : subFolders ) {
				if ( subFolderFI != null ) {
					listToReturn.addAll( getListFromFolder( subFolderFI ) );
				}
			}
			return listToReturn;
		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		}
	}

	/**
	 * Take a list of folder tree DO's and strip the root folder from their parent paths. The input list is modified in place and also returned. New strings are created to strip the folder - the
	 * original String attributes of the FolderTreeDO's are not directly modified.
	 * 
	 * @param folders
	 * @return The input list of {@link FolderTreeDO}'s with the correct parent paths.
	 */
	public static List stripRootFromParentPath( List<FolderTreeDO> folders ) {
		for ( FolderTreeDO folder : folders ) {
			String parentPath = folder.getParentFolder();
			if ( parentPath != null && parentPath.length() > 0 ) {
				// breakdownPath takes the text before the first separator as the root. "Shared
				// Data\A\B" gives root "Shared Data", and the stored parent becomes "A\B".
				Map<String, String> path = breakdownPath( parentPath );

				String root = path.get( "ROOT" );
				if ( root != null ) {
					if ( parentPath.equals( root ) ) {
						// If the parent folder name is the same as the root folder name then strip it the remainder is nothing.
						folder.setParentFolder( "" );
					} else {
						// Strip the root folder name and one appended backslash.
						parentPath = parentPath.substring( root.length() + 1 );
						folder.setParentFolder( parentPath );
					}
				}
			}
			// Every FolderTreeDO needs a non-null subfolder list, since the recursion iterates it.
			stripRootFromParentPath( folder.getSubFolders() );
		}
		return folders;
	}

	/**
	 * Looks up the root folder of the given backslash separated path and retrieves the folder information.
	 * 
	 * @param si the metadata server
	 * @param folderFullName the backslash separated full folder name
	 * @param retrievingFolderInterface true to return the {@link FolderInterface}, false to return the list of subfolder trees
	 * @return the {@link FolderInterface} or the list of {@link FolderTreeDO} objects
	 * @throws ApplicationException
	 */
	public static Object getOMRFolderInfo( ServerInterface si, String folderFullName, boolean retrievingFolderInterface ) throws ApplicationException {

		Object folder;

		// Only a backslash separates the root here. "Shared Data\A\B" looks up root "Shared Data";
		// a name without a backslash is taken as the root itself.
		int idx = folderFullName.indexOf( "\\" );
		String rootName;
		if ( idx == -1 ) {
			rootName = folderFullName;
		} else {
			rootName = folderFullName.substring( 0, idx );
		}

		FolderInterface rootFolderInterface = getOMRRootFolder( si, rootName );
		if ( rootFolderInterface == null ) {
			throw new UserException( ErrorCode.REPORT_FOLDER_NOT_FOUND, new String[] { folderFullName } );
		}
		folder = getOMRFolderInfoUsingFilter( rootName, rootFolderInterface, folderFullName, retrievingFolderInterface );
		return folder;
	}

	/**
	 * Searches the subtrees of the root folder for the given folder.
	 * 
	 * @param rootName the name of the root folder
	 * @param rootFolderInterface the root folder
	 * @param folderFullName the backslash separated full folder name
	 * @param retrievingFolderInterface true to return the {@link FolderInterface}, false to return the list of subfolder trees
	 * @return the {@link FolderInterface} or the list of {@link FolderTreeDO} objects
	 * @throws ApplicationException
	 */
	private static Object getOMRFolderInfoUsingFilter( String rootName, FolderInterface rootFolderInterface, String folderFullName, boolean retrievingFolderInterface ) throws ApplicationException {
		try {
			// Retrieve the top folders
			FilterInterface filter = new Filter( "Id", 0, rootFolderInterface.getIdentifier() );
			String template = new String( "<TEMPLATES><Tree><SubTrees/></Tree></TEMPLATES>" );
			filter.setType( "Tree" );
			filter.setOMRTemplate( template );
			// The root is searched again by id, with a template asking for its SubTrees. The first
			// hit replaces the interface passed in.
			List folderInterfaces = rootFolderInterface.getRepository().search( filter );
			rootFolderInterface = (FolderInterface) folderInterfaces.get( 0 );
			Tree tree = (Tree) rootFolderInterface.getRepositoryEntity();
			// The name must equal the root name exactly, so only a bare root name takes this
			// branch. The list form returns the root's children, whose parent path is the root
			// name.
			if ( folderFullName.equals( rootFolderInterface.getName() ) ) {
				return retrievingFolderInterface ? rootFolderInterface : getFolderTreeDO( tree, "" ).getSubFolders();
			} else {
				String parentFolder = rootName;
				// Walks down one branch only. A match on a prefix followed by a backslash swaps
				// the iterator for that child's subtrees, so later siblings are never visited.
				// Appending the backslash keeps "Root\A" from matching a path under a sibling
				// "Root\AB".
				Iterator iter = tree.getSubTrees().iterator();
				while ( iter.hasNext() ) {
					Tree subTree = (Tree) iter.next();
					String name = subTree.getName();
					String curFolderFullName = parentFolder + "\\" + name;
					if ( folderFullName.equals( curFolderFullName ) ) {
						// For the folder form, the match is fetched again by its id plus "/Tree".
						// For the list form, the matched tree's children get the full matched path
						// as parent: a match at "Root\A\B" gives children with parent "Root\A\B".
						return retrievingFolderInterface ? rootFolderInterface.getRepository().fetch( subTree.getId() + "/Tree", true ) : getFolderTreeDO( subTree, parentFolder ).getSubFolders();
					} else if ( folderFullName.startsWith( curFolderFullName + "\\" ) ) {
						parentFolder = curFolderFullName;
						iter = subTree.getSubTrees().iterator();
					}
				}

				// Reached when the tree walk finds no match. The walk is repeated by name from the
				// root, refreshing each level. path[0] is the root itself, so the loop starts at
				// 1. A name without any backslash gives max 0, the loop does not run, and the
				// folder is reported as not found.
				String[] path = folderFullName.split( "\\\\" );
				int max = path.length - 1;

				FolderInterface curFolder = rootFolderInterface;

				for ( int i = 1; ( null != curFolder ) && ( i <= max ); i++ ) {
					curFolder.refresh(); // refresh the curFolder in case something in the folder depth has been added
					curFolder = curFolder.getSubfolder( path[i] );
					if ( ( null != curFolder ) && ( i == max ) ) {
						// if the final part of the folder path is found, return it, or for the list form its subfolder trees
						return retrievingFolderInterface ? curFolder : getFolderTreeDO( (Tree) curFolder.getRepositoryEntity(), String.join( "\\", Arrays.copyOf( path, max ) ) ).getSubFolders();
					}
				}

				throw new UserException( ErrorCode.REPORT_FOLDER_NOT_FOUND, new String[] { folderFullName } );
			}
		} catch ( MdException e ) {
			throw new ApplicationException( e );
		} catch ( ServiceException e ) {
			throw new ApplicationException( e );
		} catch ( RemoteException e ) {
			throw new ApplicationException( e );
		}
	}

	@SuppressWarnings("unchecked")
	public static List<BaseDO> getContainedConcises( PersistenceSessionDO persistenceSessionDO, String parent, String name ) throws ApplicationException {
		List<BaseDO> baseDOs = new ArrayList<BaseDO>();

		OMRFolderUtil.populateContainedConcisesList( baseDOs, persistenceSessionDO, parent, name );

		return baseDOs;
	}

	@SuppressWarnings("unchecked")
	private static void populateContainedConcisesList( List<BaseDO> baseDOs, PersistenceSessionDO persistenceSessionDO, String parent, String name ) throws ApplicationException {
		// Retrieve folder interface of the requested folder
		FolderInterface folderToTest = null;
		String folderToTestName = null;
		try {

			FolderDO folderToTestDO = new FolderDO( name );
			folderToTestDO.setParentFolder( parent );
			ServerInterface si = persistenceSessionDO.getFoundationRepository().getServer();
			folderToTest = OMRFolderUtil.getOMRFolderInterface( si, folderToTestDO.getFullPathName() );

			// Retrieve Repository of the requested folder
			RepositoryInterface repository = folderToTest.getRepository();

			// Retrieve everything that can be saved from this folder
			folderToTestName = null == folderToTest ? "" : folderToTest.getName();
			FilterInterface filter = new Filter( "desc", 1, "" );
			filter.setOMRFlags( 640 );
			// The search covers the folder and its subfolders. A null result gives an empty list.
			FilteredFolderInterface ffi = repository.searchTreeFromBase( folderToTest, filter );

			// Get the things that can be saved
			List<MetadataInterface> everythingInThisAndSubfolders = ffi == null ? new ArrayList<MetadataInterface>() : OMRFolderUtil.getListFromFolder( ffi );

			for ( int i = 0; i < everythingInThisAndSubfolders.size(); i++ ) {
				MetadataInterface mi = everythingInThisAndSubfolders.get( i );
				if ( mi != null ) {
					// Only items that are MASmartObjectIOInterface and return a non-null concise
					// are collected.
					if ( mi instanceof MASmartObjectIOInterface ) {
						BaseDO thisBaseDO = ( (MASmartObjectIOInterface) mi ).getConcise();
						if ( thisBaseDO != null ) {
							baseDOs.add( thisBaseDO );
						}
					}
				}
			}
		} catch ( ServiceException e ) {
			throw new UserException( ErrorCode.FOLDER_NOT_FOUND, new Serializable[] { folderToTestName } );
		} catch ( RemoteException e ) {
			throw new ApplicationException( "RemoteException in IOOMRManager:populateContainedDOList", e );
		}
	}

	public static void sortFolderTree( FolderTreeDO root ) {
		List<FolderTreeDO> children = root.getSubFolders();
		if ( children == null || children.size() == 0 ) {
			return;
		} else {
			// Sorts in place by lowercase name, so "beta" comes before "Gamma". Each child's own
			// children are then sorted. Names must not be null.
			Collections.sort( children, new Comparator<FolderTreeDO>() {
				public int compare( FolderTreeDO s1, FolderTreeDO s2 ) {
					return s1.getName().toLowerCase().compareTo( s2.getName().toLowerCase() );
				}
			} );
			for ( FolderTreeDO subFolder : children ) {
				sortFolderTree( subFolder );
			}
		}

	}

}
