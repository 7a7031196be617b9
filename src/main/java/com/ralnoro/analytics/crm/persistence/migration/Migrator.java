package com.ralnoro.analytics.crm.persistence.migration;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.analytics.crm.error.client.MAProblem;
import com.ralnoro.analytics.crm.error.client.ProblemReport;
import com.ralnoro.analytics.crm.log.Log;
import com.ralnoro.analytics.crm.persistence.client.MigrationResult;
import com.ralnoro.analytics.crm.persistence.client.RetrievalResult;
import com.ralnoro.analytics.crm.security.client.SID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class implements the logic for migrating data objects from a previous release to the current release.
 */
public class Migrator<T extends DefinitionDO> 
{
	
	/**
	 * Set only in the constructor; every log call in this class goes through getLog().
	 */
	private Log _log = null;
	
	/**
	 * Assigned by migrateDataObjects, then read by migrateDataObject, createResultWithProblem and
	 * getObjectsInCurrentReleaseByName. Those protected methods only work after migrateDataObjects
	 * has set it, and one Migrator running two migrations at once would share it.
	 */
	private MigrationToNewPersistenceInterface<T> _mpi;
	private SID _sid;
    private boolean _test;
    private boolean _force;
    
    /**
     * When test is true, deletes and saves are skipped but results are still built as if they had
     * run. When force is true, objects that already exist in the current release are deleted and
     * replaced.
     */
    public Migrator(Log log, SID sid, boolean test, boolean force)
	{
        _log = log;
        
	    _sid = sid;
        _test = test;
        _force = force;
	}
	
    protected Log getLog()
    {
    	return _log;
    }
    
    /**
     * for the given migration class retrieve the data objects from the previous release 
     * and migrate them.
     * @param mpi PersistenceServices
     * @return a migration result
     */
    public List<MigrationResult> retrieveAndMigrateDataObjects( MigrationFromOldToNewPersistenceInterface<T> mpi ) throws ApplicationException
    {
        getLog().debug( "retrieveAndMigrateDataObjects.  test: " + _test + " force: " + _force );
        
        RetrievalResult<T> retrievalResult = mpi.getDataObjectsFromPreviousRelease();

        // Migration runs on whatever objects were retrieved, even when retrieval reported
        // problems.
        List<MigrationResult> migrationResults = 
            migrateDataObjects( retrievalResult.getRetrievedObjects(), mpi );
        
        //if it was not possible to retrieve the data objects from the previous release, 
        //add the unsuccessful migration result to return to the client.
        if ( ProblemReport.hasProblems(retrievalResult.getProblemReport() ) )
        {
            MigrationResult mr = new MigrationResult( _force, _test,
                    "", "", false, false, false, mpi.getBusinessContextName(), 
                    retrievalResult.getProblemReport() );
            
            // The retrieval problem goes first in the list, ahead of the per-object results. The
            // list from migrateDataObjects is an ArrayList, so the insert works.
            migrationResults.add( 0, mr );
        }

        return migrationResults;
    }

    /**
     * migrate the given objects from the previous release to the current release. The old objects
     * allows the migrator to lookup document ids and names based on old ids to achieve relationship
     * migration.
     * @param objectsFromPreviousRelease
     * @param mpi PersistenceServices
     * @return the migration result.
     */
    public List<MigrationResult> migrateDataObjects( List<T> objectsFromPreviousRelease, MigrationToNewPersistenceInterface<T> mpi ) throws ApplicationException
    {
        // This must come before getObjectsInCurrentReleaseByName, which reads _mpi.
        _mpi = mpi;
        
        // objectsFromPreviousRelease must not be null, because size() is called on it here.
        getLog().debug( "starting migration.  test: " + _test + " force: " + _force 
                + " BC: " + mpi.getBusinessContextName() + " old object count: " + objectsFromPreviousRelease.size() );
        
        List<MigrationResult> allMigrationResults = new ArrayList<MigrationResult>();

        HashSet<String> existingObjectsByName = new HashSet<String>();
        HashSet<String> migratedObjectsByName = new HashSet<String>();

        HashSet<String> migratedObjectsById = new HashSet<String>();

        // This fills existingObjectsByName. It returns true when no saved object has whoModified
        // or oldID set, and also when nothing is saved yet.
        boolean deletePreexisting = getObjectsInCurrentReleaseByName(existingObjectsByName);
        
        getLog().debug( "number of objects in current release: " + existingObjectsByName.size() );
        
        //optionally retrieve the list of objects that are required.
        List<T> requiredDataObjects = mpi.getRequiredDataObjects();

        // Deletion finishes before any save, so a new object that takes a deleted name is not
        // removed afterwards. In test mode nothing is deleted.
        if ( deletePreexisting )
        {
            getLog().debug( "deleting existing default settings.");
            if ( !_test )
            {
                for ( String name : existingObjectsByName )
                {
                    _mpi.deleteDataObjectByName( name );
                }
            }
        }
        
        for ( T oldDataObject : objectsFromPreviousRelease )
        {
            String oldObjectName = mpi.getDataObjectName( oldDataObject ); 

            mpi.getDataObjectId( oldDataObject );

            List<T> newDataObjects = null;
            
            try
            {
                // The whole old list is passed so the implementation can resolve relationships by
                // old ids. A failure here records a MIGRATOR_COULD_NOT_CREATE_NEW_OBJECTS result
                // and moves on to the next old object.
                newDataObjects = _mpi.createNewDataObjects(oldDataObject, objectsFromPreviousRelease);
            }
            
            catch ( Exception ex )
            {
                MigrationResult mr = createResultWithProblem(ex, false, 
                        ErrorCode.MIGRATOR_COULD_NOT_CREATE_NEW_OBJECTS, oldObjectName, "");
                
                allMigrationResults.add( mr );

                continue;
            }

            // A null or empty list counts as a successful migration that produced no new object.
            if ( newDataObjects != null && newDataObjects.size() > 0 ) 
            {
                for ( T newDataObject : newDataObjects )
                {
                    MigrationResult migrationResult = null;
                    try
                    {
                        //deletePreExisting is true if the current release has nothing but default objects in
                        //it. In that case, it is like a new install and all existing objects should be overwritten
                        //in the current release.
                        boolean preexisting = 
                            ( !deletePreexisting && existingObjectsByName.contains( mpi.getDataObjectName( newDataObject ) ) );
    
                        // migrateDataObject catches its own save errors. The names and ids below
                        // are therefore recorded even when the save failed or was skipped as
                        // preexisting, and a required object with that name or id is then not
                        // added again.
                        migrationResult = migrateDataObject( oldDataObject, newDataObject, preexisting );
                        
                        allMigrationResults.add( migrationResult );

                        //track which objects were migrated so that checking for required objects is not needed.
                        migratedObjectsByName.add( _mpi.getDataObjectName( newDataObject ) );
                        migratedObjectsById.add( _mpi.getDataObjectId( newDataObject ) );
                    }
        
                    catch ( Exception ex )
                    {
                        //handle exceptions that occur in the creation of the new object.
                        String newObjectName = _mpi.getDataObjectName(newDataObject);  
    
                        MigrationResult mr = createResultWithProblem(ex, false, 
                                ErrorCode.MIGRATOR_COULD_NOT_SAVE_NEW_OBJECTS, oldObjectName, newObjectName);
    
                        allMigrationResults.add( mr );
                    }
                }                
            }
            else // 0 length result;
            {
                //indicate that the data object was migrated but no new objects were created.
                MigrationResult migrationResult = 
                    new MigrationResult( _force, _test, oldObjectName, "", true, false, false, _mpi.getBusinessContextName(), null );
                
                allMigrationResults.add( migrationResult );
            }
        }

        getLog().debug( "checking required objects" );

        //if there are any required data objects that have not been migrated, migrate them.
        if ( requiredDataObjects != null )
        {
            getLog().debug( "number of required objects: " + requiredDataObjects.size() );

            // A required object is added only if neither its name nor its id matches a migrated
            // object. There is no catch here, so an exception thrown from migrateDataObject ends
            // the whole migration.
            for ( T requiredDataObject : requiredDataObjects )
            {
                if ( !migratedObjectsByName.contains( mpi.getDataObjectName( requiredDataObject ) )
                     && !migratedObjectsById.contains( mpi.getDataObjectId( requiredDataObject ) ) )
                {
                    getLog().debug( "adding required data object " + mpi.getDataObjectName( requiredDataObject ) );
                    
                    //deletePreExisting is true if the current release has nothing but default objects in
                    //it. In that case, it is like a new install and all existing objects should be overwritten
                    //in the current release.
                    boolean preexisting = 
                        ( !deletePreexisting && existingObjectsByName.contains( mpi.getDataObjectName( requiredDataObject ) ) );

                    // With no old object, oldName and oldId stay empty, and the object is saved
                    // with an empty old id.
                    MigrationResult migrationResult = 
                        migrateDataObject( null, requiredDataObject, preexisting );
                    
                    allMigrationResults.add( migrationResult );
                }
            }
        }
        
        return allMigrationResults;
    }
    
    /**
     * Migrate the given data object from the previous release to the current release.
     * @param oldDataObject Old data object 
     * @param newDataObject New data object
     * @param preexisting true if a persistent object with the new object's name
     * exists already.
     * @return the result of the migration.
     */
    protected MigrationResult migrateDataObject( T oldDataObject, T newDataObject, boolean preexisting )
    {
        // These stay empty for required objects that have no old counterpart.
        String oldName = "";
        String oldId   = "";
        
        boolean saved = false;

        if ( oldDataObject != null )
        {
            oldName = 
                _mpi.getDataObjectName( oldDataObject );  
            
            oldId = _mpi.getDataObjectId( oldDataObject );
        }
        
        String newName = _mpi.getDataObjectName( newDataObject );

        String newId = _mpi.getDataObjectId( newDataObject );

        getLog().debug( "start migration of data object old name: " + oldName + " new name: " + newName + " preexisting: " + preexisting );
        
        ProblemReport problemReport = new ProblemReport();
        
        boolean success = true;
        
        try
        {
            //documentObject exists.  if it's force=true then delete the one in the current release. otherwise don't save it.
            if ( preexisting )
            {
                //if force, we don't care what was done previously.
                if ( _force )
                {
                    getLog().debug( "deleting existing version of data object " + newName );
                    if ( !_test )
                    {
                        _mpi.deleteDataObjectByName( newName );
                    }
                }
                else
                {
                    //the data object exists already.  Do not store over it if force is false.
                    getLog().debug( "not migrating data object " + newName + " because it already exists in the current release." );
                }
            }

            // When the object is preexisting and force is off, nothing is saved: saved stays false
            // and success stays true.
            if ( _force || !preexisting )
            {
                getLog().debug( "saving data object to new release " + newName );
                
                // Set before the save call, so the result reports saved=true in test mode and also
                // when saveDataObject throws.
                saved = true;

                // A non-empty old id marks the object as migrated.
                // getObjectsInCurrentReleaseByName then counts it as non-default, so a later run
                // will not bulk-delete it.
                newDataObject.setOldID( oldId );
                
                if ( !_test )
                {
                    _mpi.saveDataObject( newDataObject );
                }
            }
        }
        
        //capture an exception that occurred in the migration process.
        catch ( Exception ex )
        {
            success = false;
            
            String[] args = { newName };

            // The problem is keyed by the new object's id and name.
            MAProblem problem = new MAProblem( "appException", 
                ErrorCode.MIGRATOR_COULD_NOT_SAVE_NEW_OBJECTS, newId, newName, args );

            ProblemReport.addProblem( problem, problemReport );
            
            getLog().error( "error occurred migrating from " 
                    + oldName  + " to " + newName, ex );
        }

        MigrationResult result = 
            new MigrationResult( _force, _test, oldName, newName, success, preexisting, saved, _mpi.getBusinessContextName(), problemReport );

        return result;
    }
    
    
    /**
     * create a migration result with a problem report based on the given exception.
     * @param ex Exception
     * @param preexisting preexisting marker for user.
     * @param errorCode Error code to use in the problem report
     * @param oldName name of the object in the previous release
     * @param newName name of the object in the current release
     * @return migration result
     */
    protected MigrationResult createResultWithProblem(Exception ex, boolean preexisting, 
        ErrorCode errorCode, String oldName, String newName )
    {
        // The result always has success=false and saved=false. The problem carries an empty id,
        // with the old name as its name and argument.
        getLog().error( "error occurred during migration from " 
                + oldName + " to " + newName, ex );

        String[] args = { oldName };

        MAProblem problem = new MAProblem( "appException", errorCode, "", oldName, args );
        ProblemReport problemReport = new ProblemReport();
        ProblemReport.addProblem( problem, problemReport );
        MigrationResult result = 
            new MigrationResult( _force, _test, oldName, newName, false, preexisting, false, _mpi.getBusinessContextName(), problemReport );

        return result;
    }

    /**
     * Get all objects of the given business context that are currently in the current release.
     * Return a list of objects by their document names and a boolean as to whether all preexisting 
     * objects are default or not.
     * @param existingObjectsByName out object
     * @return true if all objects are default dos.
     */
    protected boolean getObjectsInCurrentReleaseByName( HashSet<String> existingObjectsByName ) 
            throws ApplicationException
    {
        // A null list is treated as empty, so the method returns true. Duplicate names collapse
        // into a single set entry.
        List<T> existingObjectsInCurrentRelease = _mpi.getSavedDataObjects();

        boolean defaultSettingsOnly = true; //assume that only default dos exist until proven wrong.
        
        if ( existingObjectsInCurrentRelease != null )
        {
            for ( T object : existingObjectsInCurrentRelease )
            {
                // A non-empty whoModified or oldID means the release holds more than untouched
                // defaults.
                if ( !StringUtils.isEmpty( object.getWhoModified() ) || !StringUtils.isEmpty( object.getOldID() ) )
                {
                    //object has been modified or migrated if whoModified or oldID is set.
                    defaultSettingsOnly = false;
                }
                
                String name = _mpi.getDataObjectName( object );

                existingObjectsByName.add( name );
            }
        }
        
        return defaultSettingsOnly;
    }

}
