package com.ralnoro.analytics.crm.persistence.objects;

import java.util.List;
import java.util.Map;

public class MAMigrateExportDefinitionLineItemDO implements MAMigration
{
    private static final String NAMEATTRIBUTE = "_name";
    
    public MAMigrateExportDefinitionLineItemDO()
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
        // Renames the line item's display name from an old label to its new one. Only exact,
        // case-sensitive matches are renamed; a null or any other name is left as is.
        Map props = mapo.getProperties();
        String name = (String)props.get(NAMEATTRIBUTE);
        
        // No new name equals any old name, so a second pass leaves migrated items unchanged.
        if(name != null)
        {
            if(name.equals("Tracking Code - Communication"))
            {
                props.put(NAMEATTRIBUTE,"Tracking Code - Marketing Cell");
            }
            else if(name.equals("PackageCode - Cell"))
            {
                props.put(NAMEATTRIBUTE,"Code - Package");
            }
            else if(name.equals("TreatmentList - Cell"))
            {
                props.put(NAMEATTRIBUTE,"Treatment Code - Package");
            }
            else if(name.equals("Control Group - Marketing Cell"))
            {
                props.put(NAMEATTRIBUTE,"Control Group Flag - Marketing Cell");
            }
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
