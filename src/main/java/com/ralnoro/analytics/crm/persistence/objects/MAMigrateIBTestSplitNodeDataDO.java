package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.util.client.VariableMigration;

import java.util.List;
import java.util.Map;

public class MAMigrateIBTestSplitNodeDataDO implements MAMigration
{
    private static final String VARREFDODATTRIBUTE = "_seedVarRefDO";
    private static final String VARINFOIDATTRIBUTE = "_varInfoId";
    
    public MAMigrateIBTestSplitNodeDataDO()
    {

    }

    /**
     * Get a list of field names that need to be migrated -- fields that require type conversion.
     * 
     * @return List
     */
    public List getMigrationFieldList()
    {
        return null;
    }

    /**
     * If it returns true, the whole DO needs to be converted.
     * 
     * @return boolean
     */
    public boolean hasConvertWhole()
    {
        return true;
    }

    /**
     * Convert/migrate whole value object.
     * 
     * @param mapo
     * @return Object
     */
    public MAPO convertWhole(MAPO mapo)
    {
        // Rewrites the variable id inside the nested seed variable reference. The nested map is
        // changed in place, so the outer properties need no put.
        Map props = mapo.getProperties();
        MAPO varRefDOMAPO = (MAPO)props.get(VARREFDODATTRIBUTE);
        if(varRefDOMAPO != null)
        {
            Map varRefDOProps = varRefDOMAPO.getProperties();
            String varInfoId = (String)varRefDOProps.get(VARINFOIDATTRIBUTE);
            
            // The id goes through VariableMigration even when it is null, and the result is stored
            // back under the same key.
            varInfoId = VariableMigration.migrateVarInfoId(varInfoId);
            varRefDOProps.put(VARINFOIDATTRIBUTE, varInfoId);
        }
        return mapo;
    }

    /**
     * Convert/migrate individual fields.
     * 
     * @param propertyName
     * @param propertyValue
     * @return Object
     */
    public Object convertField(String propertyName, Object propertyValue)
    {
        return null;
    }

}
