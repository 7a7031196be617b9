package com.ralnoro.analytics.crm.persistence.objects;

import java.util.List;
import java.util.Map;

public class MAMigrateFieldInfoDO implements MAMigration
{
    private static final String VALUEATTRIBUTE = "_value";
    private static final String DEFAULTVALUEATTRIBUTE = "_defaultValue";
    private static final String DATATYPEATTRIBUTE = "_dataType";
    private static final String NAMEATTRIBUTE = "_name";
    private static final String DISPLAYLABELATTRIBUTE = "_displayLabel";

    public MAMigrateFieldInfoDO()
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
        Object value = props.get(VALUEATTRIBUTE);
        Object defaultValue = props.get(DEFAULTVALUEATTRIBUTE);
        Integer dataType = (Integer)props.get(DATATYPEATTRIBUTE);
        // When a value is set, the stored default is cleared so only one of the two remains. The
        // local defaultValue still holds the old default.
        if (value != null)
        {
            props.put(DEFAULTVALUEATTRIBUTE, null);
        }
        switch(dataType.intValue())
        {
            case 3:
                // For data type 3, a field with neither a value nor a default gets FALSE as its
                // default. Other types keep a missing default.
                if(value == null && defaultValue == null)
                {
                    props.put(DEFAULTVALUEATTRIBUTE, Boolean.FALSE);
                }
            default:
                break;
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
