package com.ralnoro.analytics.crm.persistence.objects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MAMigrateExternalTreatmentsRefDO implements MAMigration
{
    private static final String AVAILABLECOLUMNSATTRIBUTE = "_availableColumns";

    public MAMigrateExternalTreatmentsRefDO()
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
        // A List value under the available columns key is replaced by a HashMap whose keys are the
        // list entries, each mapped to null.
        Map props = mapo.getProperties();
        Object value = props.get(AVAILABLECOLUMNSATTRIBUTE);
        
        if(value instanceof List)
        {
            List list = (List) value;
            // Duplicate entries collapse to one key and list order is lost. A value that is
            // already a Map, or null, is left alone, so the step applies only once.
            Map tmpMap = new HashMap();
            for (int j = 0; j < list.size(); j++)
            {
                tmpMap.put(list.get(j),null);
            }
            props.put(AVAILABLECOLUMNSATTRIBUTE, tmpMap);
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
