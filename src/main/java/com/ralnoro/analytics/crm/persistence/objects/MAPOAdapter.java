package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

/**
 * This interface must be implemented if a DO cannot be serialized. These class
 * must exist in the same package (persistence.objects) and must extend BaseDO.
 * 
 */
public interface MAPOAdapter {

    /**
     * Gets a de-serialized version of the adapter.
     * 
     * @return A de-serialized version of the adapter.
     * @throws ApplicationException
     */
    Object toObject() throws ApplicationException;
}
