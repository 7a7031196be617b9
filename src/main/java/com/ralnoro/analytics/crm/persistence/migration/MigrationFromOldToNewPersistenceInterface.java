package com.ralnoro.analytics.crm.persistence.migration;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.client.RetrievalResult;

/**
 * Persistence migration interface to support retrieval of data objects from a previous release and creation of new data
 * objects in the current release.
 *
 * @param <T> the type of data objects to migrate to the new release.
 */
public interface MigrationFromOldToNewPersistenceInterface<T extends BaseDO> extends MigrationToNewPersistenceInterface<T>
{

    /*
     * retrieve data objects for the business context from a previous release.
     */
    RetrievalResult<T> getDataObjectsFromPreviousRelease() throws ApplicationException;
}
