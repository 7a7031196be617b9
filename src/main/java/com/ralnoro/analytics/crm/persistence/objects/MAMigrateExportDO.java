package com.ralnoro.analytics.crm.persistence.objects;

import java.util.List;
import java.util.Map;

public class MAMigrateExportDO implements MAMigration
{
    private static final String AUTO_CG_FLAG_ATTRIBUTE = "_exportAutoControlGroupRows";
    private static final String MANUAL_CG_FLAG_ATTRIBUTE = "_exportManualControlGroupRows";
    
    public MAMigrateExportDO()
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
        // Only absent flags are filled in, so a stored TRUE or FALSE is kept and running the
        // migration again changes nothing.
        Map props = mapo.getProperties();
        Boolean autoCg = (Boolean)props.get(AUTO_CG_FLAG_ATTRIBUTE);
        Boolean manualCg = (Boolean)props.get(MANUAL_CG_FLAG_ATTRIBUTE);
        // The two defaults differ: a missing auto control group flag becomes FALSE, while a
        // missing manual flag becomes TRUE.
        if(autoCg == null)
        {
            props.put(AUTO_CG_FLAG_ATTRIBUTE, Boolean.FALSE);
        }
        if(manualCg == null)
        {
            props.put(MANUAL_CG_FLAG_ATTRIBUTE, Boolean.TRUE);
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
