package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

import java.util.List;

/**
 * Defines how a DO can be migrated from one version to another.
 *
 */
public interface MAMigration {

    List getMigrationFieldList();

    /**
     * When true, callers use convertWhole; the implementations here then return null from the
     * field methods.
     */
    boolean hasConvertWhole();

    /**
     * The implementations here edit the MAPO's property map in place and return the same MAPO.
     */
    MAPO convertWhole(MAPO mapo) throws ApplicationException;

    Object convertField(String propertyName, Object propertyValue);
}
