package com.ralnoro.analytics.crm.persistence.metadata;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.client.DOPreSaveFixUpHelper;
import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.client.PropInfo;
import com.ralnoro.analytics.crm.client.UUID;
import com.ralnoro.analytics.crm.cm.client.ChannelDefinitionDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.UserException;
import com.ralnoro.analytics.crm.export.client.ExportDefinitionDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.client.LockedObject;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.objects.DavConnectionDetails;
import com.ralnoro.analytics.crm.persistence.objects.IODavUtil;
import com.ralnoro.analytics.crm.persistence.objects.IOPersistenceUtil;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.analytics.crm.persistence.permissions.MetadataPermissions;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.SubstitutionProperties;
import com.ralnoro.util.UsageVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Level;

/**
 * This class is the base class for all marketing automation metadata smart object IO.
 * It is intended to be used to hide the marketing automation metadata implementation
 * from Business Objects and the PersitenceManager.
 *  
 */

public abstract class MASmartObjectIO extends Metadata implements MASmartObjectIOInterface, Serializable, SubstitutionProperties
{
   private static final long serialVersionUID = 1L;
   private IODavUtil _ioDavUtil = null;
   String _id = null;
   public static final String APPLICATION_LOCK = "CI Application Lock";
   // substructures
   public static final String MAMETADATA     = "MAMetadata";
   public static final UsageVersion USAGEVERSION = new UsageVersion( 1, 0);
   
   /**
    * Standard attribute carrying this object's description. It is common across all objects persisted in OMR.
    */
   public static final String DESCRIPTIONATTRIBUTENAME = "_description";

   /**
    * Default empty constructor. Prefer passing a repository object to the second constructor.
    */
   public MASmartObjectIO()
   throws RemoteException
   {
   }
   
   /**
    * @param repositoryObject The current repositoryObject (e.g. a Root) for this metadata.
    * @throws RemoteException
    */
   public MASmartObjectIO( Object repositoryObject)
   throws RemoteException
    {
       super( repositoryObject);
   }
   
    /* (non-Javadoc)
     * @see com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface#getConcise()
     */
   @Override
   public BaseDO getConcise() throws ApplicationException 
   {
       return null;
   }
    
   
   /* (non-Javadoc)
    * @see com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface#getConciseAttribute(java.lang.String)
    */
   @Override
   public Object getConciseAttribute(String fieldName)
   throws ServiceException,
          RemoteException
   {
      try
      {
         String currentMetadataString = getConciseMetadataString(); 
         
         Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString( currentMetadataString);
         
         // A null map is reported as a null attribute, the same as a missing key.
         if ( metadataMap == null) {
             return null;
         }
         
         return metadataMap.get( fieldName);
      }
      catch ( ApplicationException e )
      {
         throw new ServiceException( e);
      }
   }


    /** 
	 * Loads the business object from the DAV file
	 * named by getId(). If no content is found, null is returned.
	 * 
	 * This method should not be called if the object is not
	 * in the repository.
	 */
	@Override
	public BaseDO loadObject()
    throws ApplicationException
    {
    	try {
    		MAPO mapo = loadMAPO();
    		
    		if (mapo == null || mapo.isContentNotFound())
    			return null;
    		
            Map migration = IODavUtil.getMigrationMap();    		

            BaseDO DO = mapo.toDO( migration);

            // A lockable object gets the repository key and a read-only state from the caller's
            // WriteMetadata right. Read-only and no-write-permission are always set together.
            if(DO instanceof LockableDO) {
               ( ( LockableDO) DO).setRepositoryID( getReposKey());

               // Hook in a look at their access rights
               boolean readOnly = !isAuthorized( "WriteMetadata");
               ( (LockableDO) DO).setReadOnly( readOnly);
               ( (LockableDO) DO).setNoWritePermission( readOnly);
            }
            
            // The name and description applied here come from OMR through getName and
            // getDescription, not from the DAV content.
            DO = IOPersistenceUtil.setNameAndDescription( DO, getName(), getDescription());
    		
    		return DO;

    	} catch (RemoteException e) {
    		throw new ApplicationException(e);
    	} catch (ServiceException e) {
    		throw new ApplicationException(e);
		}
    }

    /**
     * Wrapper on backward compatible method that passes the lockable DO id, name, and description
     *
     * @param lockableDO
     * @exception ApplicationException
     *                the mandatory fields - name, id are null.
     */
    @Override
    public void saveObject( LockableDO lockableDO)
    throws ApplicationException
    {
        saveObject( lockableDO, lockableDO.getId(), lockableDO.getName(), lockableDO.getDescription(), null);
    }

    /**
     * Persists the supplied business object, and updates the name and parent folder.
     *
     * @exception ApplicationException
     *                the mandatory fields - name, id are null.
     */
    @Override
    public void saveObject( BaseDO baseDO, String id, String name, String description, FolderInterface newOMRfi)
    throws ApplicationException
    {
       try
       {
          // The permission check comes before any folder move or write. The error code differs
          // only in whether the object supports save-as.
          if( !isAuthorized( "WriteMetadata")) {
              ErrorCode ec = baseDO.isSaveAsSupported() ? ErrorCode.OBJECT_NO_LONGER_HAS_PERMISSION : ErrorCode.OBJECT_NO_LONGER_HAS_PERMISSION_NO_SAVEAS;
              throw new ApplicationException( ec );
          }

          // A null folder leaves folder membership alone; rename and updateDescription pass null
          // for this reason.
          addToFolder( newOMRfi, name);

          // Audit data is not touched while the session is migrating.
          // The modifying user is set through whichever of the generic setter methods the object has.

          SessionContextInterface sci = null;
          try
          {
        	  // A ServiceException here is printed and leaves sci null. That is treated like a
        	  // session that is not migrating, so audit data is still written.
        	  sci = getRepository().getServer().getUserContext().getSessionContext();
          }
          catch(ServiceException ex)
          {
        	  ex.printStackTrace();
          }
          
          // Only the presence of the CISessionIsMigrating attribute matters, not its value.
          if ( null == sci || null == sci.getAttribute( "CISessionIsMigrating"))
          {
              // Set/update audit data
              String currentUser = null;
              PersonInterface pi = getRepository().getUser();
              if (null != pi)
              {
                  // currentUser stays null when the repository has no user, and the setters below
                  // are then invoked with null.
                  currentUser = pi.getDisplayName();

                  // An empty display name falls back to the login name, as a null one does.
                  if (currentUser == null || currentUser.isEmpty()) {
                      currentUser = pi.getName();
                  }
              }
              String[] possibleSetMethods = {"setWhoModified", "setModifiedBy", "setLastModUser"};

              for (int i = 0; i < possibleSetMethods.length; i++)
              {
                  try
                  {
                      // getMethod finds only public methods, including inherited ones. Every one
                      // of these setters the class has is called, not just the first found, and a
                      // missing one is skipped.
                      Method setMethod = baseDO.getClass().getMethod(possibleSetMethods[i], String.class);
                      setMethod.invoke( baseDO, currentUser);
                  }
                  catch (NoSuchMethodException e)  { }
                  catch (IllegalAccessException e){ throw new ApplicationException( e); }
                  catch (InvocationTargetException e){ throw new ApplicationException( e); }
              }
          }
          
          //do the fixup
          DOPreSaveFixUpHelper.doFixUp(baseDO);
          
          // Fix-up and the permission update both run before the DAV and OMR writes, so the
          // persisted copies include their changes.
          updatePermissions( baseDO);

          // DAV content is saved before the OMR content.
          updateDavContent( baseDO, id, description, newOMRfi);
  
          // The id, name and description written to OMR come from the arguments, not from the
          // object itself.
          updateOmrContent( baseDO, id, name, description);

       }
       catch (ServiceException e)
       {
          throw new ApplicationException("ServiceException in MASmartObjectIO:saveObject", e);
       }
       catch (RemoteException e)
       {
          throw new ApplicationException("RemoteException in MASmartObjectIO:saveObject", e);
       }
    }

    /**
     * Move this to a new folder, setting its name, when the folder differs from the current parent.
     *
     * @param newOMRfi if non-null and not the current parent, this will be added to it.
     *                 If null, nothing is done.
     * @param name name for this in the new folder
     *
     * @throws ApplicationException when a problem arises.
     */
    protected void addToFolder( FolderInterface newOMRfi, String name)
        throws ApplicationException
    {
        try
        {
            FolderInterface oldOMRfi = this.getParent();

            // If there is a non null oldOMRfi and the new value of the parent is the same, do no more.
            // getParent() relies on the parent being an entity reference in the object,
            // not the name or path so .equals does not work. A comparison of identifiers is sufficient here.
            if(  newOMRfi != null
              && ( oldOMRfi == null
                 ||! oldOMRfi.getIdentifier().equals(newOMRfi.getIdentifier())
                 )
              )
            {
                // o get folder path in ReposKey
                // o put into form "OMSOBJ:PathName/ServerName"
                // o get "WriteMemberMetadata" permission on folder
                String reposKey = newOMRfi.getReposKey();
                // The repository key must contain at least two "/"-separated parts, or indexing
                // type[1] throws ArrayIndexOutOfBoundsException.
                String[] type = reposKey.split("/");
                // The two parts are swapped into the resource form, so a key "S/P" gives
                // "OMSOBJ:P/S".
                String resource = MessageFormat.format( "OMSOBJ:{0}/{1}", type[1], type[0]);
                // The permission check and the duplicate-name check both run before the object is
                // removed from its old folder, so a refused move throws with the old membership
                // untouched.
                boolean authorized = this.getRepository().getServer().isAuthorized( null, resource, "WriteMemberMetadata");
                if (!authorized)
                {
                    throw new UserException(ErrorCode.NO_FOLDER_WRITEMEMBERMETADATA_PERMISSIONS);
                }

                // if member of new folder with same type and name, throw an exception
                if( 0 != MAOMRQueries.getCountNoSecurityFromFolder( name, ( (PrimaryType) this.getRepositoryEntity()).getCMetadataType(), this.getPublicType(), newOMRfi))
                {
                    // Any nonzero count of members in the target folder with this name, metadata
                    // type and public type stops the move.
                    throw new UserException(ErrorCode.OBJECTALREADYEXISTS, name);
                }
                // if member of old folder remove from old folder. this updates the OMR
                if(oldOMRfi != null)
                {
                    oldOMRfi.removeItem(this);
                }

                // try to add to new folder
                try
                {
                    // The name is set before addItem so the object enters the new folder under the
                    // new name.
                    super.setName( name);
                    newOMRfi.addItem(this);
                }
                catch (ServiceException se)
                {
                    // If adding fails, load the folder's members collection
                    // and then try again.
                    Tree tree = (Tree) newOMRfi.getRepositoryEntity();
                    // getMembers(true) is called here only to load the folder's members before the
                    // single retry. A second ServiceException from addItem propagates as
                    // ApplicationException.
                    tree.getMembers(true);
                    newOMRfi.addItem(this);
                }

                // save the folder to the repository
                newOMRfi.update();
            }
        } // end try
        catch ( ServiceException e)
        {
            throw new ApplicationException("ServiceException in MASmartObjectIO:saveObject", e);
        }
        catch (RemoteException e)
        {
           throw new ApplicationException("RemoteException in MASmartObjectIO:saveObject", e);
        }
        catch (MdException e)
        {
           throw new ApplicationException("MdException in MASmartObjectIO:saveObject", e);
        }
    }

    /**
     * Locks this lockable object in the OMR.
     *
     * @param lockedObject the lock information to store
     */
    @Override
    public void lockObject( LockedObject lockedObject)
        throws ApplicationException
    {
       boolean successfullyAdded = false;
       // for clean up in exception handling
       TextStore newLockTextStore = null;
       try
       {
          // Without WriteMetadata the call returns quietly and no lock is written; the caller gets
          // no error.
          if( !isAuthorized( "WriteMetadata"))
          {
             return; // Don't write the lock.
          }

          String id = lockedObject.getId();              // 90 bytes+27 for short form GUID in 72 byte UTF-8 SAS code
          int usageCount = lockedObject.getUsageCount(); // int attribute
          String userId = lockedObject.getUserId();      // a few tens of bytes
          String userName = lockedObject.getUserName();  // a few tens of bytes
          String sessionId = lockedObject.getSessionId();// short form GUID above
          String clientId = lockedObject.getClientId(); // a few tens of bytes
          String objectType = lockedObject.getObjectType(); // a few tens of bytes
          String objectName = lockedObject.getName();    // 256 for current version
          String lockType = lockedObject.getLockType();  // a few tens of bytes
          int    clientType = lockedObject.getClientType(); // just a number
          String midTierId = lockedObject.getMidTierId(); // a few tens of bytes
          FolderDO folder = lockedObject.getFolderDO();   // 4000 bytes for the whole tree!
          Date dateCreated = lockedObject.getDateCreated(); // just a date
          String businessContext = lockedObject.getBusinessContext(); // 256 for current version
          String repository = lockedObject.getRepositoryName();    // 256 for current version
          FolderDO bcFolder = lockedObject.getBusinessContextRootFolder();   // 4000 bytes for the whole tree!
          
          Map<String,Object> metadataWithValuesMap = new HashMap<String,Object>(); 
          // id, usageCount and clientType are always written. The other fields are written only
          // when non-null, and getLock supplies defaults or null for the missing ones.
          metadataWithValuesMap.put( "id", id);
          metadataWithValuesMap.put( "usageCount", usageCount);
          if (null != userId)
             metadataWithValuesMap.put( "userId", userId);
          if (null != userName)
             metadataWithValuesMap.put( "userName", userName);
          if (null != sessionId)
             metadataWithValuesMap.put( "sessionId", sessionId);
          if (null != clientId)
              metadataWithValuesMap.put( "clientId", clientId);
          if (null != objectType)
             metadataWithValuesMap.put( "objectType", objectType);
          if (null != objectName)
             metadataWithValuesMap.put( "objectName", objectName);
          if (null != lockType)
              metadataWithValuesMap.put( "lockType", lockType);
          metadataWithValuesMap.put( "clientType", clientType);
          if (null != midTierId)
              metadataWithValuesMap.put( "midTierId", midTierId);
          if (null != folder)
              metadataWithValuesMap.put( "folder", folder);
          if (null != dateCreated)
              metadataWithValuesMap.put( "dateCreated", dateCreated);
          if (null != businessContext)
              metadataWithValuesMap.put( "businessContext", businessContext);
          if (null != repository)
              metadataWithValuesMap.put( "repository", repository);
          if (null != bcFolder)
              metadataWithValuesMap.put( "businessContextRootFolder", bcFolder);      
          
         String lockMetadataString = OMRUtil.getStringFromMetadataWithValuesMap( metadataWithValuesMap, 1);
         
         // is there an existing textstore?
         TextStore lockTextStore = this.getLockTextStore();
         // An existing lock text store is overwritten in place, so a second lock replaces the
         // first lock's data rather than adding another store.
         if (null != lockTextStore) 
         {
             // update the textstore with the lock string
             lockTextStore.setStoredText( lockMetadataString);
         }           
         else // no existing one, create a new one
         {
             //add the lock textstore to the Root
            Root repositoryEntity = getRepositoryEntity();
            List notes = repositoryEntity.getNotes();
            
            OMIRepositoryInterface omirepository = (OMIRepositoryInterface)this.getRepository();         
            // The store is named APPLICATION_LOCK, the name getLockTextStore looks up. A lock
            // under any other name is not seen by isLocked, getLock or unlockObject.
            newLockTextStore = (TextStore) omirepository.createMetadata( APPLICATION_LOCK, "TextStore");
            newLockTextStore.setTextRole(MAMETADATA);
            newLockTextStore.setTextType(MAMETADATA);          
            newLockTextStore.setStoredText( lockMetadataString);
            notes.add( newLockTextStore);
            // successfullyAdded turns true as soon as the store is in the notes list. The finally
            // block therefore deletes the new store only when a failure happens between its
            // creation and that add.
            successfullyAdded = true;
         }
         super.update();
       }
       catch (RemoteException re)
       {
       	  throw new ApplicationException(re);
       	}
       catch (ServiceException se)
       {
          throw new ApplicationException(se);
       }
       catch (MdException me)
       {
          throw new ApplicationException(me);
       }
       finally
       {
           // Clean up in case of failure to add to or update the object
           if (newLockTextStore != null && !successfullyAdded)
           {
               try
               {
                   newLockTextStore.delete();
               }
                  catch (RemoteException e)
               {
                  throw new ApplicationException(e);
               }
           }
       }
    }

    /**
     * Unlocks this lockable object in the OMR.
     *
     * Returns true if an object existed to remove, false
     * if there wasn't an object to remove.
     *
     * @return
     */
    @Override
    public boolean unlockObject()
    throws ApplicationException
    {
        try
        {
            // false is returned both when the user lacks WriteMetadata and when no lock exists, so
            // the result alone does not tell the two apart.
            if( !isAuthorized( "WriteMetadata"))
            {
                return false;
            }

            boolean bFound = false;
            TextStore lockTextStore = getLockTextStore();
            if (lockTextStore != null)
            {
                lockTextStore.delete();
                bFound = true;
            }
            // update() runs even when there was no lock to delete.
            super.update();
            return bFound;

        }
        catch( RemoteException e )
        {
            throw new ApplicationException( e );
        }
        catch( ServiceException se )
        {
            throw new ApplicationException( se );
        }
    }

   /**
    * Determines if an object is locked.
    *
    * @return True if locked, false if not
    */
   @Override
   public boolean isLocked()
      throws ApplicationException
      {
         try
            {
            return getLockTextStore() != null;
         }
         catch (RemoteException e)
         {
            throw new ApplicationException(e);
         }
      }

   /**
    * This method returns a LockedObject with lock info filed out.  If no
    * lock exists then null is returned.
    *
    * @return locked object or null
    * @exception ApplicationException
    *                a fundamental Repository error occured
    */
   @Override
   public LockedObject getLock()
      throws ApplicationException
      {
         try
            {
            TextStore lockTextStore = getLockTextStore();
            if (lockTextStore == null)
            {
               return null;
            }
             
            String lockMetadataString = lockTextStore.getStoredText();
            FolderInterface fi = this.getParent();
            FolderDO lockedObjectFolder = null;
            if (fi != null)
            {
               lockedObjectFolder = OMRFolderUtil.getFolderDOFromFolderInterface(fi); 
            }
            
            boolean writeableLock = false;
            try 
            {
               // writeableLock reflects the current caller's WriteMetadata right, not anything
               // stored in the lock. A ServiceException here becomes a UserException with
               // MISSING_ARTEFACT.
               writeableLock = this.isAuthorized( "WriteMetadata");
            }
            catch ( ServiceException se )
            {
               throw new UserException(ErrorCode.MISSING_ARTEFACT, se.getMessage(), se);
            }

            Map metadataWithValuesMap = OMRUtil.getMetadataWithValuesMapFromString( lockMetadataString);
            
            String id = (String)metadataWithValuesMap.get( "id");
            Integer usageCount = (Integer)metadataWithValuesMap.get( "usageCount");
            // if we get an old style lock usageCount will be null, just set the count to nothing
            if (usageCount == null)
               usageCount = new Integer( 0);                
            String userId = (String)metadataWithValuesMap.get( "userId");
            String userName = (String)metadataWithValuesMap.get( "userName");
            String sessionId = (String)metadataWithValuesMap.get( "sessionId");
            String clientId = (String)metadataWithValuesMap.get( "clientId");
            String objectType = (String)metadataWithValuesMap.get( "objectType");
            // if there is no lock type, make a normal one here
            String lockType = (String)metadataWithValuesMap.get( "lockType");
            if (lockType == null)
               lockType = "normal";            
            String objectName = (String)metadataWithValuesMap.get( "objectName");
            // The live parent folder takes precedence. The folder saved in the lock text is used
            // only when the object has no parent.
            if (lockedObjectFolder == null)
            {
                lockedObjectFolder = (FolderDO)metadataWithValuesMap.get( "folder");
            }            
            Integer IntClientType = (Integer)metadataWithValuesMap.get( "clientType");
            // A missing clientType reads as 0.
            int clientType = IntClientType == null? 0: IntClientType.intValue();
            String midTierId = (String)metadataWithValuesMap.get( "midTierId");
            Date dateCreated = (Date)metadataWithValuesMap.get( "dateCreated");
            String businessContext = (String)metadataWithValuesMap.get( "businessContext");
            FolderDO bcFolder = (FolderDO)metadataWithValuesMap.get( "businessContextRootFolder");
            String repository = (String)metadataWithValuesMap.get( "repository");
            
            LockedObject lockedObject = new LockedObject(id, userId, userName, sessionId, clientId, 
                  objectName, businessContext, objectType, lockType, usageCount, clientType, 
                  midTierId, lockedObjectFolder, dateCreated, writeableLock, bcFolder);
            // The repository name stored in the lock wins; otherwise this object's repository name
            // is used.
            if(repository != null)
               lockedObject.setRepositoryName( repository);
            else
               lockedObject.setRepositoryName( this.getRepositoryName());
            
            return lockedObject;
         }
         catch (RemoteException re)
         {
            throw new ApplicationException(re);
         }
         catch (ServiceException se)
         {
            throw new ApplicationException(se);
         }
      }

   @Override
   public String getRelatedBusinessContext( Map<String,String> mapOfBCPaths)
      throws ApplicationException
      {
         // The result is null when the object has no parent folder; otherwise it is whatever the
         // folder-path lookup returns.
         String businessContext = null;
         FolderInterface fi = null;
         try
         {
            fi = this.getParent();
            FolderDO folder = null;
            if (fi != null)
               folder = OMRFolderUtil.getFolderDOFromFolderInterface(fi); 

            if (folder != null)
            {
               businessContext = MABusinessContextIO.getBusinessContextNameFromFolderPath(folder.getFullPathName(), mapOfBCPaths); 
            }
            return businessContext;
         }
         catch (ServiceException e)
         {
            throw new ApplicationException(e);
         } 
         catch (RemoteException e)
      {
            throw new ApplicationException(e);
         }
      }

   @Override
   public boolean isBcRelatedType( String objectType)
      throws ApplicationException
      {         
         final String[] bcRelatedTypes =  {  "CIDiagram",
                                             "CICampaign", 
                                             "CICampaign_Selection", 
                                             "CICampaign_Decision", 
                                             "CICampaign_DecisionTreatment", 
                                             "CICampaignGroup", 
                                             "CITreatment", 
                                             "CICalculatedItem", 
                                             "CITreatmentCampaignSet", 
                                             "CICampaignDefinition", 
                                             "CICampaignDefinition_Selection", 
                                             "CICampaignDefinition_Decision", 
                                             "CICampaignDefinition_DecisionTreatment", 
                                             "CICommunicationDefinition", 
                                             "CICampaignGroupDefinition",
                                             "CIExportDefinition",
                                             "CIReplyDefinition",
                                             "CICustomDetailsGroup",
                                             "CIDecisionEvent",
                                             "CISeedList",
                                             "CIDecisionProcess"
         };
         boolean bcRelated = false;
         int found = 0;
         // Matching is exact and case-sensitive, and a null or unknown type gives false. The found
         // flag only ends the loop at the first match.
         for (int i = 0; i < bcRelatedTypes.length && found == 0; i++) {
             if (bcRelatedTypes[i].equals(objectType)) {
                 bcRelated = true;
                 found = 1;
             }
         }
         
         return bcRelated;
         
      }

   @Override
   public String getLockedBySid()
      throws ApplicationException
   {
      try
      {
      // Both lock readers return null when there is no lock or when the lock text lacks the key.
      TextStore lockTextStore = getLockTextStore();
      
      if (lockTextStore == null) {
          return null;
      }
      String lockMetadataString = lockTextStore.getStoredText();
      Map metadataWithValuesMap = OMRUtil.getMetadataWithValuesMapFromString( lockMetadataString);
      
      return (String)metadataWithValuesMap.get( "sessionId");
      }
      catch (RemoteException re)
      {
         throw new ApplicationException(re);
      }
   }
   
   @Override
   public String getLockedByUsername()
      throws ApplicationException
   {
      try
      {
      TextStore lockTextStore = getLockTextStore();
      
      if (lockTextStore == null) {
          return null;
      }
      String lockMetadataString = lockTextStore.getStoredText();
      Map metadataWithValuesMap = OMRUtil.getMetadataWithValuesMapFromString( lockMetadataString);
      
      return (String)metadataWithValuesMap.get( "userName");
      }
      catch (RemoteException re)
      {
         throw new ApplicationException(re);
      }
   }

    @Override
    public void delete()
    throws ServiceException,
            RemoteException
    {
        try
        {
            // This permission failure is thrown as ApplicationException and converted to
            // ServiceException by the catch below, as MdException is.
            if( !isAuthorized( "WriteMetadata"))
            {
                throw new ApplicationException( ErrorCode.OBJECT_NO_LONGER_HAS_PERMISSION_FOR_DELETE);
            }

            // DAV content goes first, while the notes still exist. deleteDavContent reads the
            // concise text store both for the sanity check and, through getId, for the id.
            deleteDavContent();

            Root repositoryEntity = getRepositoryEntity();

            if ( null == repositoryEntity )
            {
                throw new ServiceException( "Failed at attempted delete of " + "MALWDefinitionIO");
            }

            // Delve deeper into the model
            List notes = repositoryEntity.getNotes();

            // Delete each item
            for ( int i = notes.size() - 1; i >= 0; i-- )
            {
                // Every note is cast to TextStore, so a note of another type raises
                // ClassCastException. Iterating from the end keeps the remaining indices valid
                // whether or not delete() also removes the item from this list.
                TextStore textStore = (TextStore) notes.get( i);
                textStore.delete();
            }

            // Properties and extensions can hold more than one item each.
            List properties = repositoryEntity.getProperties();
            for ( int i = properties.size() - 1; i >= 0; i-- )
            {
                Property prop = (Property) properties.get( i);
                prop.delete();
            }

            List extensions = repositoryEntity.getExtensions();
            for ( int i = extensions.size() - 1; i >= 0; i-- )
            {
                Extension ext = (Extension) extensions.get( i);
                ext.delete();
            }
            
            // The root is deleted only after its notes, properties and extensions.
            repositoryEntity.delete();
            super.update();
        }
        catch (MdException e)
        {
            throw new ServiceException( e, "In MASmartObjectIO:delete");
        }
        catch (ApplicationException e)
        {
            throw new ServiceException( e, "In MASmartObjectIO:delete");
        }
    }

    @Override
    public String getId()
    throws ApplicationException
    {
        try {
            // Only a non-null id is cached. While the concise text holds no _id, each call reads
            // the text store again. setId changes the cache only, not the stored text.
            if (_id == null){
                _id = (String) getConciseAttribute("_id");
            }
            return _id;
        } catch (RemoteException e) {
        	throw new ApplicationException(e);
        } catch (ServiceException e) {
			throw new ApplicationException(e);
		}
    }
    
    @Override
    public void setId(String id)
    {
        _id = id;
    }
	
    @Override
    public void updateId(String newId)
    throws ApplicationException,
            RemoteException
    {
        try {
            // Equal ids, including two nulls, make this a no-op.
            if ( hasNotChanged( newId, getId() ) ) {
                return;
            }

            String metadataString = getConciseMetadataString();

            Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataString);

            metadataMap.put( "_id", newId);

            // stringify
            metadataString = OMRUtil.getStringFromMetadataWithValuesMap( metadataMap, 1);

            // The cached id changes before the stores are written, so getId returns the new id
            // even if a later step throws.
            setId( newId);

            // update the extension value
            updateExtensionID(newId);
            
            String conciseMetadataTextStoreName = getConciseMetadataTextStoreName();
            // addSanityId is false here, so any _sanityId already in the text is carried over as
            // parsed but not refreshed.
            updateConciseMetadata( metadataString, conciseMetadataTextStoreName, false);
            super.update();
        }
        catch (ServiceException e)
        {
            throw new ApplicationException(e);
        }
    }
    
    /**
     * This method obtains an attribute whose value consists of a list of GUIDs.
     * Each GUID is used to fetch an metadata item whose id can then be used to
     * set the contents of the attribute as a list of IDs.
     *
     * @param fieldName Name of attribute containing IDs
     * @return List listing the contents of the attribute as IDs.
     *
     * @throws ApplicationException
     */
    @Override
    public List getIDsFromConciseAttribute(String fieldName)
    throws ApplicationException
    {
        ArrayList retList = new ArrayList();

        try {
            Object attributeValue = getConciseAttribute(fieldName);
            // A value that is not a List, including a missing one, yields an empty list. GUIDs
            // that resolve to no object are skipped, so the result can be shorter than the
            // attribute; order follows the attribute.
            if( attributeValue instanceof List )
            {
                for (Iterator iterator = ((List)attributeValue).iterator(); iterator.hasNext();)
                {
                    String guid = (String)iterator.next();

                    // The template asks only for the Root with its Notes.
                    MASmartObjectIOInterface mi = MAOMRQueries.getMIFromGUID( guid, null, "<Templates><Root><Notes/></Root></Templates>", this.getRepository());
                    if ( mi != null ) {
                        retList.add(mi.getReposId());
                    }
                }
            }
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }

        return retList;
    }

    /**
     * Determine whether the sanity id stored in the concise metadata text store matches that text store's own Id.
     */
    @Override
    public boolean isNoteIdSane()
        throws ApplicationException, RemoteException
    {
        // Returns true when sanity ids are off, when the parsed map is null, or when the stored
        // _sanityId is missing, empty or equal to the store's own id. It returns false when the
        // store is missing or holds a different id.
        if (!useNoteSanityId()) {
            return true;
        }

        TextStore ts = getTextStore( getConciseMetadataTextStoreWithSanityIdName());
        if (null == ts) {
            return false;
        }
        String id = ts.getId();
        Map<String, String> values = OMRUtil.getMetadataWithValuesMapFromString( ts.getStoredText());
        if (values == null) {
            return true; // assume it was never set.
        }
        
        String value = values.get( "_sanityId");

        return null == value || value.length() == 0 || value.equals( id);
    }

    /**
     * Update a note textstore's content to have the appropraite sanityId value set.
     */
    @Override
    public void updateNoteSanityId()
        throws ApplicationException, RemoteException
    {
        try {
            String textStoreWithSanityIdName = getConciseMetadataTextStoreWithSanityIdName();
            TextStore textStore = getTextStore( textStoreWithSanityIdName);    
            if (textStore == null) {
                return;
            }
            
            String conciseMetadataString = textStore.getStoredText();
            // The text is rewritten unchanged apart from _sanityId, which is set to the store's id
            // only when useNoteSanityId() is true. A missing store makes this a no-op.
            updateConciseMetadata( conciseMetadataString, textStoreWithSanityIdName, useNoteSanityId());
            super.update();
        }
        catch ( ServiceException e )
        {
            throw new ApplicationException( e);
        }        
    }    

    @Override
    public boolean hasNoteSanityId()
        throws ApplicationException, RemoteException
    {
        TextStore ts = getTextStore( getConciseMetadataTextStoreWithSanityIdName());
        if (null == ts) {
            return false;
        }

        Map<String, String> values = OMRUtil.getMetadataWithValuesMapFromString( ts.getStoredText());
        if (values == null) {
            return false;
        }

        String value = values.get( "_sanityId");

        return null != value && value.length() > 0;
    }

    /**
    * Get the simple type of this object.
    * @return The public type of this object.
    */
    @Override
    public String getPublicType()
    throws ApplicationException
    {
        try {
            PrimaryType entity = (PrimaryType)getRepositoryEntity();
            // A missing repository entity gives null rather than an exception; setPublicType
            // likewise does nothing in that case.
            if(entity == null)
                return null;

            return entity.getPublicType();

        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }
    }

    @Override
    public void setPublicType(String type)
    throws ApplicationException
    {
        try {
            PrimaryType entity = (PrimaryType)getRepositoryEntity();
            if(entity == null)
                return;

            entity.setPublicType(type);
            update();
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        } catch (ServiceException e) {
            throw new ApplicationException(e);
        }
    }

    public Date getDateModified()
    throws ApplicationException, 
           RemoteException
    {
        PrimaryType entity = (PrimaryType)getRepositoryEntity();    
        String dateModified = entity.getMetadataUpdated();
    
        // quick fix to obtain get date modified if first method fails to work correctly
        long javaDate = -1;
        // Locale.US fixes the decimal separator as a period whatever the server locale. parse()
        // stops at the first character it cannot read, and throws ParseException only when no
        // number starts the string.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);     
        try { 
            // The stored value is SAS datetime seconds counted from 1960. Subtracting 315,619,200
            // seconds (3653 days of 86,400 seconds) moves it to the Java epoch before it is scaled
            // to milliseconds. For example, 1,000,000,000 SAS seconds becomes 684,380,800 seconds,
            // which is 684,380,800,000 ms. GMT's raw offset is zero, so the offset term leaves the
            // result unchanged.
            double time = (nf.parse( dateModified)).doubleValue();
            
            // approximates to timezone and then eliminates it, may produce unexpected results
            // at the hour of change in timezone
            TimeZone timezone = TimeZone.getTimeZone( "GMT");
            
            // SAS date / time is the number of seconds since 1960, so adjust to 1970
            double SecondsInTheSixties = 3.156192E08; // 3653 days from 1960 to 1970
            
            // Change to milli seconds, then apply timezone.
            javaDate = (long)((time - SecondsInTheSixties) * 1000 - timezone.getRawOffset());
        }
        catch (ParseException ex) { 
            //continue, and try it failsafe method.
        }
        
        // A parse failure leaves -1, and a stored time at or before the 1970 epoch also gives a
        // value not above zero. Both fall through to the repository's own modified date, and a
        // ServiceException there gives null.
        if (javaDate > 0) {
            return new Date(javaDate); 
        }
        
        // Uses SAS method for fetching date, if it fails return null instead.
        OMIRepositoryInterface repos = (OMIRepositoryInterface)_repository;
        try { 
            return repos.getModifiedDate(this);
        }
        catch( ServiceException se) {
            return null;
        }        
    }
	
    /**
     * Initialise the root metadata object in OMR before we persist the new object.
     * 
	 * Add a text store to hold the JSON metadata.
	 * 
	 * @param root The root metadata object
	 * @param guid The original GUID generated by an MA client
	 * @param repository The current repository
	 */
    protected void init( Root root, String guid, OMIRepositoryInterface repository)
    throws ApplicationException,
           RemoteException
    {
        try
		{
			// Get the notes
			List<TextStore> notes = root.getNotes();
			
			// Create the text store
			TextStore textStore = (TextStore) repository.createMetadata(getConciseMetadataTextStoreName(), "TextStore");
			// The store is named by getConciseMetadataTextStoreName(), which is how
			// getConciseMetadataTextStore finds it later.
			textStore.setTextRole( MAMETADATA);
			textStore.setTextType( MAMETADATA);

            notes.add( textStore);
            
			// add the new guid
            List<Extension> extensions = root.getExtensions();
			// The extension's name and value are both the GUID, the shape updateExtensionID looks
			// for when it later changes the id.
			Extension target = ( Extension) repository.createMetadata(guid, "Extension");
			target.setValue( guid);
			extensions.add( target);
			
            // Update the Object with current usage version
            root.setUsageVersion( USAGEVERSION.encode());
            
			// The next 2 lines are added to keep the IO functioning for purposes of this method.
			// Without them, subsequent updates to _repositoryObject and the _textStore in
			// the concrete child class will not persist.
			_repositoryFlag = 2; // forces the IO to return the modified object instance _repositoryObject instead of performing another get of the object.
            _repositoryObject = root;
            setRepository(repository);
		}
        catch (MdException e)
        {
            throw new ApplicationException(e);
        }
        catch (ServiceException e)
        {
            throw new ApplicationException(e);
        }
        catch (RemoteException e)
        {
            throw new ApplicationException(e);
        }		
	}
	
    /**
     * Get the MAPO from its DAV file, given the id on this IO
     */
    @Override
    public MAPO loadMAPO() throws ApplicationException
    {
        return loadMAPO( getId());
    }
    
    /**
     * Load a MAPO from the temporary content if set, otherwise from DAV.
     */
    protected MAPO loadMAPO( String id)
    throws ApplicationException
    {
        try
        {
            // Temporary content, when set, replaces the DAV read entirely and stays in force for
            // every load until clearTemporaryDAVContent(). It is not cleared here.
            if( null != _temporaryDAVContent)
            {
                return MAPO.newInstance( id, _temporaryDAVContent);
            }
            
            UserContextInterface userContext = getRepository().getUserContext();
            InformationServiceInterface is = getInformationService();
            RepositoryInterface davRepository = getIODavUtil().getDAVRepositoryFolder( is, userContext, null);
            MAPO mapo = MAPO.newInstance( id, davRepository);
            // Content-not-found becomes null only on the DAV path. The temporary path returns the
            // instance as it is, and loadObject checks the flag for both.
            if ( mapo.isContentNotFound() )
                return null;
    
            return mapo;
        }
        catch (ServiceException e)
        {
            throw new ApplicationException(e);
        }
        catch (RemoteException e)
        {
            throw new ApplicationException(e);
        }

    }
    
    @Override
    public void saveMAPO(MAPO mapo)
    throws ApplicationException
    {
        try
        {
            InformationServiceInterface is = getInformationService();
            DavConnectionDetails dcd = getDavConnectionDetails();
            RepositoryInterface ri = dcd.getRepositoryInterface();
            
            mapo.save( ri, is);
        }
        catch (ServiceException e)
        {
            throw new ApplicationException(e);
        }
    }
    
    /**
     * Reasonable default implementation. Override for true false.
     */
    protected boolean useNoteSanityId() {
        return true;     
    }
    
    protected void updateDavContent( BaseDO baseDO, String id, String description, FolderInterface newOMRfi)
    throws ApplicationException
    {
        try
        {
            InformationServiceInterface is = getInformationService();
            DavConnectionDetails dcd = getDavConnectionDetails();
            RepositoryInterface ri = dcd.getRepositoryInterface();
            
            // The DAV item is keyed by the given id.
            MAPO mapo = new MAPO( id, baseDO, description);

            // create the Dav item
            mapo.save( ri, is);
        }
        catch (ServiceException e)
        {
            throw new ApplicationException("ServiceException in PersistenceManager:saveObject", e);
        }
    }

    /**
     * Deletes the DAV content of this object, unless its note text store fails the sanity check.
     */
    protected void deleteDavContent()
    throws ApplicationException
    {
        try
        {
            // With useNoteSanityId() false, isNoteIdSane is always true and the DAV content is
            // always deleted.
            if( !isNoteIdSane())
            {
                // Taken to mean the text store is not an existing text store.
                return;
            }
        }
        catch (RemoteException e)
        {
        	; // Exceptional state, ignored; the delete continues.
        }
        
        DavConnectionDetails dcd = getDavConnectionDetails();
        FolderDO folderDO = dcd.getFolderDO();
        RepositoryInterface ri = dcd.getRepositoryInterface();
        String id = getId();

		// delete the Dav item
        IODavUtil.deleteContentFromDav(id, folderDO, ri);
    }
    
    /**
     * Hook for updating the permissions of the object. Does nothing by default.
     */
    protected void updatePermissions( BaseDO baseDO)
    throws ApplicationException
    {
    }
    
    protected void updateOmrContent( BaseDO baseDO, String id, String name, String description)
    throws ApplicationException
    {
        try
        {
            // The map is collected before the setters below, and for most LockableDOs this also
            // copies id, name and description into the object.
            Map metadataWithValuesMap = collectConciseData( baseDO, id, name, description);
            String metadataString = OMRUtil.getStringFromMetadataWithValuesMap( metadataWithValuesMap, 1);

            super.setName( name); //base Metadata - required for updating the repository

            super.setDescription( description); 
            setId(id);
            
            // update the extension value
            updateExtensionID(id);

            String conciseMetadataTextStoreName = getConciseMetadataTextStoreName();
            // With the defaults, both text store names are MAMETADATA and useNoteSanityId() is
            // true, so the sanity id is written. A subclass returning different names gets no
            // sanity id in this store.
            updateConciseMetadata( metadataString, conciseMetadataTextStoreName, useNoteSanityId() && conciseMetadataTextStoreName.equals( getConciseMetadataTextStoreWithSanityIdName()));
            super.update();
        }
		catch ( RemoteException re )
		{
			throw new ApplicationException( re);
		}
        catch ( ServiceException re )
        {
         throw new ApplicationException( re);
        }
    }
    
    /**
     * Returns the concise metadata map of the business object
     * @param baseDO
     * @return
     * @throws ApplicationException
     */
    protected Map collectConciseData( BaseDO baseDO, String id, String name, String description)
    throws ApplicationException, RemoteException
    {
    	// A ChannelDefinitionDO keeps its own id, name and description. Every other LockableDO has
    	// them overwritten with the arguments before the map is built.
    	if (baseDO instanceof LockableDO && !(baseDO instanceof ChannelDefinitionDO) ) {
    		((LockableDO) baseDO).setId( id);
    		((LockableDO) baseDO).setName( name);
    		((LockableDO) baseDO).setDescription( description);
    	}
        return OMRUtil.getMetadataWithValuesMap(baseDO);
    }

    /**
     * Get the parent folder
     * @return The parent folder in a FolderDO
     */
    @Override
    public FolderDO getFolder()
    throws ApplicationException,
           RemoteException
    {
		try {
			String path1 = getParentPath(null);
			if(path1 == null){
				return null;
			}
	        // The parent path is expected to end with "/", which is dropped; an empty path would
	        // throw StringIndexOutOfBoundsException. Slashes then become backslashes, so "A/B/"
	        // gives the FolderDO path "A\B".
	        path1 = path1.substring(0,path1.length()-1); //get rid of trailing "/"
	        // The replacement string "\\\\" in source is one literal backslash in the output.
	        String path2 = path1.replaceAll("/", "\\\\");
	        FolderDO folderDO = new FolderDO(path2);
	        return folderDO;
		} catch (ServiceException e) {
			throw new ApplicationException(e);
		}
    }

    protected boolean hasNotChanged( String firstString, String secondString)
    {
    	boolean bHasNotChanged = false;
		// This is null-safe equality: two nulls count as unchanged, and a null against a non-null
		// counts as changed.
		if (firstString == null)
		{
			if (secondString == null)
				bHasNotChanged = true;
		}
		else if (firstString.equals( secondString))
				bHasNotChanged = true;

        return bHasNotChanged;
    }

    /**
     * Factory method for supplying the list of user roles of this object.
     *
     * @param ownerName Name of the initial owner
     * @param approvers List of UserAndGroupDO showing who can approve this object
     * @return List<UserAndGroupDO> loaded from the metadata permissions
     */    
    protected List<UserAndGroupDO> setupUserRolesList( String ownerName, List approvers)
    throws ApplicationException, RemoteException{
    	List<UserAndGroupDO> userRoles = new MetadataPermissions(this).load();
        return userRoles;
    }

    /**
     * Finds a CustomAssociation by name.
     * @param caName
     * @return The CustomAssociation or null if not found
     */
    @Override
    public CustomAssociation findCustomAssociationWithName(String caName)
    throws ApplicationException,
           RemoteException
    {
        try
        {
            Root entity = this.getRepositoryEntity();
            
            // The first association whose name equals caName exactly is returned.
            List<CustomAssociation> members = entity.getCustomAssociations( true);
            for (CustomAssociation definitionAssocations : members)
            {
                if (definitionAssocations.getName().equals( caName)) 
                {
                    return definitionAssocations;
                }
            }
            
            return null;
        }
        catch (MdException e)
        {
            throw new ApplicationException(e);
        }
    }
    
    /**
     * Finds a ReferencedObject by prefix of name.
     * 
     * Needed when there is more than one CustomAssociation of the same type as far as OMR is concerned,
     * so test for a CustomAssociation name with an unknown specific suffix to the common prefix
     * until success, or failure to find any more.
     * 
     * @param prefix Name prefix of ReferencedObject
     * @return The ReferencedObject or null if not found
     */
    protected CustomAssociation findReferencedObjectWithPrefix( String prefix)
    throws ApplicationException,
           RemoteException
    {
        try
        {
            List<CustomAssociation> caList = getRepositoryEntity().getReferencedObjects();
            
            for (CustomAssociation ca : caList)
            {
                // The first match in list order wins, so when several names share the prefix, the
                // result depends on the order the repository returns.
                if ( ca.getName().startsWith( prefix))
                    return ca;
            }         
           
            return null;
        }
        catch (MdException e)
        {
            throw new ApplicationException(e);
        }
    }
    
    /**
     * This function updates the concise metadata string after changes have been made. 
     * @param metadataString - The metadata string to be persisted
     * 
     * 
     * @throws ApplicationException
     * @throws RemoteException
     */
    protected void updateConciseMetadata( String metadataString, String textStoreName, boolean addSanityId)
        throws ApplicationException, RemoteException
    {
        try {
            // Update textstore concise JSON metadata 
            TextStore textStore = getTextStore( textStoreName);
            
            // A text store named textStoreName must exist. A null store fails with
            // NullPointerException at setStoredText, or earlier when addSanityId is set.
            Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(metadataString);
            // The sanity id is the id of the very store the text is written into, which is what
            // isNoteIdSane compares against.
            if (addSanityId) {
                metadataMap.put( "_sanityId", textStore.getId());
            }
            metadataString = OMRUtil.getStringFromMetadataWithValuesMap( metadataMap, 1);
            
            textStore.setStoredText( metadataString);           
            super.update();

        }
        catch (ServiceException e)
        {
           throw new ApplicationException(e);
        }
    }
    
	protected TextStore getConciseMetadataTextStore()
    throws ApplicationException,
           RemoteException
    {
        return getTextStore( getConciseMetadataTextStoreName());
    }
	
    /**
     * Get the name of the text store. 
     */
    protected String getConciseMetadataTextStoreName()
    throws ApplicationException
    {
    	return MAMETADATA;
    }
	
    /**
     * Get the name of the text store, after migration has completed, the one with the sanity ID for sure.
     */
    protected String getConciseMetadataTextStoreWithSanityIdName()
    throws ApplicationException
    {
        return MAMETADATA;        
    }  
    
    /**
     * Returns the concise metadata string persisted in the TextStore  
     */
    public String getConciseMetadataString()
    throws ApplicationException,
           RemoteException
    {
    	TextStore textStore = getConciseMetadataTextStore();
    	if (textStore != null) {
    		return textStore.getStoredText();
    	} 	
    	else
    	    return null;
    }

    /**
     * This method avoids assuming the text store name is the same as the one returned by getConciseMetadataTextStoreName()
     * @param textStoreName
     * @return
     * @throws ApplicationException
     * @throws RemoteException
     */
    protected String getMetadataString( String textStoreName)
    throws ApplicationException,
           RemoteException
    {
        TextStore textStore = getTextStore( textStoreName);
        if (textStore != null ) {
            return textStore.getStoredText();
        }
        else
            return null;
    }

    /**
     * Returns the string stored in the lock text store, or null if there is no lock.
     * @return
     * @throws ApplicationException
     * @throws RemoteException
     */
    public String getLockString()
    throws ApplicationException,
           RemoteException
    {
        TextStore textStore = getLockTextStore();
        if (textStore != null ) {
            return textStore.getStoredText();
        }
        else
            return null;
    }

    @Override
    public void rename( String newName)
    throws ApplicationException,
            RemoteException
    {
        // Renaming reloads and fully resaves the object through saveObject. It therefore needs
        // WriteMetadata, rewrites the DAV content and sets the audit fields as a normal save does.
        // The null folder keeps membership unchanged.
        if ( hasNotChanged( newName, getName() ) ) {
            return;
        }

        BaseDO baseDO = loadObject();
            
        if ( baseDO == null )
            throw new UserException( ErrorCode.OBJECT_DOES_NOT_EXIST);
        
        saveObject( baseDO, getId(), newName, getDescription(), null);
    }
    
    @Override
    public void updateDescription( String newDescription)
    throws ApplicationException,
            RemoteException
    {
        // This is the same full resave as rename, with only the description changed.
        if ( hasNotChanged( newDescription, getDescription() ) ) {
            return;
        }

        BaseDO baseDO = loadObject();
        
        if ( baseDO == null )
            throw new UserException( ErrorCode.OBJECT_DOES_NOT_EXIST);
        
        saveObject( baseDO, getId(), getName(), newDescription, null);

    }

	protected TextStore getTextStore( String name)
    throws ApplicationException,
           RemoteException
    {
        try
        {
            Root root = getRepositoryEntity();
            List<TextStore> notes = root.getNotes();
            for ( Iterator iterator = notes.iterator(); iterator.hasNext(); )
            {
                TextStore textStore = ( TextStore) iterator.next();
                // The name match is exact and case-sensitive. The first matching note is returned,
                // and null means no note has that name.
                if ( textStore.getName().equals( name) )
                {
                    return textStore;
                }
            }
        }
        catch (MdException e)
        {
            throw new ApplicationException( e);
        }

        return null;
    }
	
    protected DavConnectionDetails getDavConnectionDetails()
    throws ApplicationException
    {
        try
        {
            UserContextInterface userContext = getRepository().getUserContext();
            InformationServiceInterface is = getInformationService();
            RepositoryInterface davConnection = getIODavUtil().getDAVRepositoryFolder( is, userContext, null);
            // The folder comes from the current parent path and is null when there is no parent.
            FolderDO folderDO = getFolder();
            DavConnectionDetails dcd = new DavConnectionDetails(davConnection, folderDO);
            return dcd;

        } catch (ServiceException e) {
            throw new ApplicationException(e);
        } catch (RemoteException e) {
            throw new ApplicationException(e);
        }        
    }

    byte[] _temporaryDAVContent = null;
    @Override
    public void setTemporaryDAVContent(byte[] content)
    {
        _temporaryDAVContent = content;
    }
    @Override
    public void clearTemporaryDAVContent()
    {
        _temporaryDAVContent = null;
    }
    @Override
    public void saveTemporaryMAPO( MAPO mapo)
    throws ApplicationException
    {
        try {
            // The MAPO is held as Java-serialized bytes, so a non-serializable member surfaces as
            // IOException and then as ApplicationException. 5000 is only the initial buffer size.
            ByteArrayOutputStream os = new ByteArrayOutputStream(5000);
            ObjectOutputStream oos = new ObjectOutputStream(os);
            oos.writeObject(mapo);
            // From here on, loadMAPO uses these bytes instead of DAV until they are cleared.
            _temporaryDAVContent = os.toByteArray();
            
            oos.close();
        }
        catch (IOException e) {
            throw new ApplicationException(e);
        }
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIOInterface#getContent()
     */
    @Override
    public byte[] getContent()
    throws ApplicationException
    {
		DavConnectionDetails dcd = getDavConnectionDetails();
    	FolderDO folderDO = dcd.getFolderDO();
    	RepositoryInterface ri = dcd.getRepositoryInterface();
		byte[] content = getIODavUtil().getContent( getId(), folderDO, ri);

		return content;
    }

    /**
     * Just saves the content into the dav.
     * This does not do anything on the OMR side.
     * 
     * @param content
     */
    @Override
    public void saveContent( byte[] content)
    throws ApplicationException, RemoteException 
    {
        DavConnectionDetails dcd = getDavConnectionDetails();
        RepositoryInterface ri = dcd.getRepositoryInterface();
        // Only DAV is written; OMR metadata such as the name or the concise text is left as it is.
        getIODavUtil().persistByteArraytoDav( content, getId(), ri);
    }

    /**
     * Create a PersistenceSessionDO that has all of it's information set according to the DAV
     * where this was found.
     * 
     * @return
     * @throws ApplicationException
     */
    @Override
    public PersistenceSessionDO createPersistenceSessionDO()
    throws ApplicationException
    {
  		try
  		{
			String                  dataFolderPath  = null;
			DavConnectionDetails    davConnectionDetails = getDavConnectionDetails();
			RepositoryInterface     DAVri = davConnectionDetails.getRepositoryInterface();
			String                  OMRRepositoryName = getRepositoryName();
			RepositoryInterface     omrRepository = getRepository();
			SessionContextInterface sci = UtilPlatformServices.getSessionContext();
			PersistenceSessionDO    psDO = new PersistenceSessionDO( null, DAVri, OMRRepositoryName, sci,
															    null, null, null, 
															    false,  dataFolderPath,
															    omrRepository);
	
			return psDO;
  		}
        catch (RemoteException e)
        {
        	throw new ApplicationException(e);
        }
	}

  /**
   * Indicates if this object has temporary content set.
   * 
   * If it does not, it should be possible to call
   * setTemporaryDAVContent() or saveTemporaryMAPO().
   * 
   * The temporary binary content is used instead of the DAV
   * content when the MAPO is loaded.
   *  
   * @return
   */
    public boolean hasTemporaryDAVContent()
    {
        return _temporaryDAVContent != null;
    }
	
    /**
     * @return PropertyList containing the names of sharable properties, null by default
     */
    public PropertyList getSubstitutionProperties()
    {
        return null;
    }

    /**
     * Set the substitution properties. Does nothing by default.
     * 
     * @param map substitution properties
     */
    public void setSubstitutionProperties( PropertyMap map)
    {
    }

    /**
     * Get the OMR ID of the shared definition
     * 
     * @return
     */
    public String getSharedDefinitionId()
    throws ApplicationException
    {
        return null;
    }
    
    /**
     * Add an export task's properties to the substitution properties
     * 
     * @param propList Master property list for the object
     * @param substProps Shared properties
     * @param exportDef One export definitions
     * @param nodeName Node name of the channel this export is attached to
     * @param nodeID Node ID of the channel
     */
    protected void addToSubstitutionProperties( PropertyList propList, List<PropInfo> substProps,
            ExportDefinitionDO exportDef, String nodeName, String nodeID, String exportOutputName)
    throws ApplicationException, RemoteException
    {
        // Nothing is added when either substProps or exportDef is null.
        if ( null != substProps )
        {
            if ( null != exportDef )
            {
                Iterator itProps = substProps.iterator();
                while ( itProps.hasNext() )
                {
                    PropInfo propInfo = ( PropInfo) itProps.next();
                    String propName = propInfo.getName();
                    int outputType = exportDef.getOutputType();
                    // Exports with output type 8 are not added to the substitutions.
                    if ( outputType == 8)
                    {
                        continue;
                    }
                    // The header comment is repeated before every property, not once per export.
                    propList.addComment( "[" + nodeName + " : " + exportDef.getName() + " : " + exportOutputName + "]");
                    String propVal = ( String) DOHelper.getPropValue( exportDef, propName);
                    String substTag = propInfo.getSubstitutionTag();
                    if ( null != substTag && substTag.length() > 0 )
                    {
                        propList.addComment( substTag);
                    }
                    String propFullName = propName;
                    String substSuffix = propInfo.getSubstitutionSuffix();
                    if ( null != substSuffix && substSuffix.length() > 0 )
                    {
                        propFullName = propName + "." + substSuffix;
                    }
                    // The full name has the form
                    // nodeID.outputType.exportOutputName.propName[.suffix]. For example, node
                    // "N1", output type 2, output "out" and property "file" with suffix "path"
                    // give "N1.2.out.file.path".
                    propFullName = nodeID + "." + outputType + "." + exportOutputName + "." + propFullName;
                    propList.addProperty( propFullName, propVal);
                    propList.addBlankLine();
                }
            }
        }
    }

    /**
     * Wrap the call to saveObject() with checks to ensure
     * that any failure will also delete the metadata.
     * 
     * @param baseDO
     * @throws ApplicationException
     */
    protected void saveObjectWithDeleteOnFailure( BaseDO baseDO, String id, String name, String description, FolderInterface newOMRfi) 
    throws ApplicationException
    {
    	try {
			// Only ApplicationException triggers the cleanup delete; a runtime exception from
			// saveObject propagates with no delete.
			saveObject( baseDO, id, name, description, newOMRfi);
		}
    	catch ( ApplicationException ae) {

    		// A failing delete is logged and swallowed, so the caller always sees the original
    		// save failure.
    		try
    		{
    		    // Try to delete this object.
    		    delete();
    		}
    		catch (Exception e)
    		{
        		try
				{
        			// At least try to log it
	        		logMessage(Level.ERROR, "Delete failed after save of new object failed.", this.getClass().getName(), e);
				}
        		catch (Exception e2) // just in case logging fails,
				{
        			System.out.println("Loggin failed after delete failed after save of new object failed.");
        			e2.printStackTrace();
				}
    		}
			// throw the original exception
			throw ae;
    	}
    }

    /**
     * Update the id held in the object's extension metadata.
     * 
     * @param id This id string becomes the name and value of the extension.
     * 
     * @throws RemoteException due to SAS.
     * @throws ApplicationException rethrow of disguised MDException
     */
    protected void updateExtensionID(String id) throws RemoteException, ApplicationException {

        // update the extension string value
        Object entity = this.getRepositoryEntity();
        // An entity that is not a PrimaryType gets no extension update.
        if( null != entity && entity instanceof PrimaryType)
        {
            PrimaryType primaryType = (PrimaryType) entity;
            try
            {
                List<Extension> extensions = primaryType.getExtensions();
                if( null != extensions)
                {
                    Extension target = null;
                    // Look for the extension holding the id: its name equals its value and the value is a GUID,
                    // one of the known environment values, or the name of a node definition; or a backup extension.
                    for( Extension ext : extensions)
                    {
                        String name = ext.getName();
                        
                        // The first extension that qualifies wins. Its name must equal its value,
                        // and the value must be a UUID, one of the two fixed environment names, or
                        // anything at all for a CINodeDefinition whose name equals id. An
                        // extension whose name starts with BKUP_ is taken without those checks.
                        if( name.equals( ext.getValue())
                            && (    UUID.isAValidUUIDFormat( ext.getValue()) // descriptor format
                                 || "Marketing Automation Environment".equals( ext.getValue())
                                 || "Marketing Automation Surrogate Keys".equals( ext.getValue())
                                 || ( primaryType.getPublicType().equals("CINodeDefinition") && id.equals(primaryType.getName()))
                               )
                          )
                        {
                            target = ext;
                            break;
                        }
                        else if( name.startsWith("BKUP_"))
                        {
                            target = ext;
                            break;
                        }
                    }
                    // When setting the Value to the id, set it as the name as well
                    // if an extension is not available, create it and set it eg. migrate extensions
                    // if updating the extension, set the name.
                    if( null == target)
                    {
                        // With no match, a new extension is created whose name and value are both
                        // id, the same shape init creates.
                        OMIRepositoryInterface omirepository = (OMIRepositoryInterface)this.getRepository();
                        target = ( Extension) omirepository.createMetadata( id, "Extension");
                        target.setValue( id);
                        extensions.add( target);
                    }
                    else if( ! id.equals( target.getValue()))
                    {
                        // A matched extension is rewritten only when its value differs. Name and
                        // value are then both set to id, so a BKUP_ extension is renamed.
                        target.setName( id);
                        target.setValue( id);
                    }
                }
            }
            catch ( MdException e )
            {
                throw new ApplicationException(e);
            }
            catch ( ServiceException e ) 
            {
                throw new ApplicationException(e);
            }
        }
    }

    protected TextStore getLockTextStore()
        throws ApplicationException, RemoteException
    {
        // APPLICATION_LOCK is both the lock store's name and the key used to find it, so changing
        // the constant hides locks already stored.
        return getTextStore( APPLICATION_LOCK);
    }
    
    protected IODavUtil getIODavUtil()
    throws ApplicationException
    {
        // The helper is created once per instance on first use and reused after that.
        if ( _ioDavUtil == null )
        {
        	_ioDavUtil = new IODavUtil();
        }
        
    	return _ioDavUtil;
    }

}
