/*
 * Rewrites the variable info id held in a cross-table criteria object's nested _varRefDO by
 * passing it through VariableMigration.migrateVarInfoId. The per-field methods return null.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.util.client.VariableMigration;

import java.util.List;
import java.util.Map;

/**
 * Migrate the CrossTableCriteriaDO _varRefDO._varInfoId
 */
public class MAMigrateCrossTableCriteriaDO implements MAMigration {

    private static final String VARREFDODATTRIBUTE = "_varRefDO";
    private static final String VARINFOIDATTRIBUTE = "_varInfoId";

    @Override
    public List getMigrationFieldList()
    {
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

        MAPO varRefDOMAPO = (MAPO) props.get( VARREFDODATTRIBUTE );

        // Without a nested _varRefDO the properties are returned unchanged.
        if ( varRefDOMAPO != null )
        {
            Map varRefDOProps = varRefDOMAPO.getProperties();

             String varInfoId = (String) varRefDOProps.get( VARINFOIDATTRIBUTE );

             varInfoId = VariableMigration.migrateVarInfoId( varInfoId );

             // The new id is written back into the nested map from getProperties; the outer map
             // gets no new entry.
             varRefDOProps.put( VARINFOIDATTRIBUTE, varInfoId );
        }

        return mapo;
    }

    @Override
    public Object convertField(String propertyName, Object propertyValue)
    {
        return null;
    }
}
