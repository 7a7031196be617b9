package com.ralnoro.analytics.crm.persistence.objects;

import java.util.ArrayList;
import java.util.List;

public class MAMigrateSplitNodeLineItemDO implements MAMigration
{
    private static final String VALUEATTRIBUTE = "_actualPercent";

    public MAMigrateSplitNodeLineItemDO()
    {

    }

    /**
     * Get a list of field names that need to be migrated -- fields that require type conversion.
     * 
     * @return List
     */
    public List getMigrationFieldList()
    {
        // This class converts field by field: the list names _actualPercent, and hasConvertWhole
        // returns false.
        List ret = new ArrayList();
        ret.add(VALUEATTRIBUTE);
        return ret;
    }

    /**
     * If it returns true, the whole DO needs to be converted.
     * 
     * @return boolean
     */
    public boolean hasConvertWhole()
    {
        return false;
    }

    /**
     * Convert/migrate whole value object.
     * 
     * @param mapo
     * @return Object
     */
    public MAPO convertWhole(MAPO mapo)
    {
        return null;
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
        // An Integer actualPercent value is converted to Double; anything else is returned unchanged.
        if(propertyName.equals(VALUEATTRIBUTE) &&
           propertyValue instanceof Integer)
        {
            // E.g. the Integer 75 becomes the Double 75.0. A value that is already a Double passes
            // through unchanged, so the conversion can rerun.
            return new Double(((Integer)propertyValue).doubleValue());
        }
        return propertyValue;
    }

}
