package com.ralnoro.analytics.crm.persistence.objects;

import java.util.List;
import java.util.Map;

/**
 * Renames the process variable used for treatment tracking codes; objects with any other name pass
 * through untouched.
 */
public class MAMigrateIBVariableDO implements MAMigration
{
    private static final String PROCESSVARIABLENAME = "_processVariableName";
    
    private static final String OLD_CT_TREATMENT_TRACKING_CODES_VAR = "_CT_TREATMENTS";
    public static final String  NEW_CT_TREATMENT_TRACKING_CODES_VAR = "_CT_TREATMENT_TRACKING_CODES";
    
    public MAMigrateIBVariableDO()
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
        Map props = mapo.getProperties();
        String processVariableName = (String)props.get(PROCESSVARIABLENAME);
        // Calling equals on the constant lets a null or absent name simply not match. A name that
        // was already renamed no longer matches, so reruns change nothing.
        if(OLD_CT_TREATMENT_TRACKING_CODES_VAR.equals(processVariableName))
        {
            props.put(PROCESSVARIABLENAME, NEW_CT_TREATMENT_TRACKING_CODES_VAR);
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
