package com.ralnoro.analytics.crm.persistence.migration;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;

import java.util.List;

/**
 * Persistence migration interface to support retrieval of data objects from the current release that require saving and 
 * creation of new data objects in the current release from the old data objects.
 *
 */
public interface MigrationToNewPersistenceInterface<T extends BaseDO>
{

    /*
     * retrieve all the data objects of the given business context that have been saved 
     * in the current release.
     */
    List<T> getSavedDataObjects() throws ApplicationException;
    
    /*
     * retrieve all the data objects of the given business context that are required in the current release.
     */
    List<T> getRequiredDataObjects() throws ApplicationException;

    /*
     * instruct the persistence layer to save the given data object in the current release.
     */
    void saveDataObject(T documentDO) throws ApplicationException;

    /*
     * return the name of the object
     */
    String getDataObjectName(T dataObject);

    /*
     * return the id of the object.
     */
    String getDataObjectId( T dataObject );

    /*
     * delete the object with the given document name.
     */
    void deleteDataObjectByName(String newName) throws ApplicationException;

    /*
     * return the business context the persistence layer is related to.
     */
    String getBusinessContextName();

    /*
     * create new data object for the persistence layer
     * from the given data object.
     */
    List<T> createNewDataObjects(T currentDataObject, List<T> objectsFromPreviousRelease) 
            throws ApplicationException;
}
