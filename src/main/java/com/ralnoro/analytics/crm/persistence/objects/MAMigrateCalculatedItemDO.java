/*
 * Renames a calculated item's integer _type property to _calculatedItemType on the map from
 * getProperties; the per-field methods do nothing.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import java.util.List;
import java.util.Map;

/**
 * Migrate the calculated item do _type property 
 * to _calculatedItemType.
 */
public class MAMigrateCalculatedItemDO implements MAMigration {

    private static final String OLDTYPEATTRIBUTE = "_type";
    private static final String CALCULATEDITEMTYPEATTRIBUTE = "_calculatedItemType";

    @Override
    public List getMigrationFieldList()
    {
        // No fields that need to be migrated
        return null;
    }

    @Override
    public boolean hasConvertWhole()
    {
        return true;
    }

    @Override
    public MAPO convertWhole(MAPO mapo)
    {
        Map props = mapo.getProperties();

        Integer type = (Integer)props.get( OLDTYPEATTRIBUTE );

        // A missing or null _type leaves the map unchanged; e.g. _type=2 becomes
        // _calculatedItemType=2, and _type is removed.
        if ( type != null )
        {
            props.put( CALCULATEDITEMTYPEATTRIBUTE, type );

            props.remove( OLDTYPEATTRIBUTE );
        }

        return mapo;
    }

    @Override
    public Object convertField(String propertyName, Object propertyValue)
    {
        return null; // nothing to do
    }
}
