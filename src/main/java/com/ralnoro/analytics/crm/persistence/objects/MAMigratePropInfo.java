/*
 * Moves stored property descriptions from their old data-object classes to new ones. A cell's
 * treatment list becomes TreatmentDO's code, a cell's package code moves to PackageDO, and a
 * communication's tracking code moves to CellNodeDataDO, matching the unique-name rewrites in
 * MAMigrateExportFieldKeyDO. A static block looks up the target PropInfo objects once so their
 * labels can be copied; convertWhole then edits the property map in place and returns the same
 * MAPO.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.client.PropInfo;
import com.ralnoro.analytics.crm.cm.client.PackageDO;
import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.CellNodeDataDO;

import java.util.List;
import java.util.Map;

public class MAMigratePropInfo implements MAMigration
{
    private static final String NAMEATTRIBUTE = "_name";
    private static final String LABELATTRIBUTE = "_label";
    private static final String DESCRIPTIONATTRIBUTE = "_description";
    private static final String DATAOBJCLASSNAMEATTRIBUTE = "_dataObjClassName";
    private static final String DEFAULTEXPORTCOLUMNNAMEATTRIBUTE = "_defaultExportColumnName";
    private static PropInfo treatmentCodePropInfo = null;
    private static PropInfo packageCodePropInfo = null;
    private static PropInfo cellNodeTrackingCodePropInfo = null;

    /**
     * The three lookups run in order inside one try. An ApplicationException leaves the failing
     * entry and every later one null, while earlier entries keep their values; convertWhole then
     * keeps the stored label for any null entry.
     */
    static
    {
        try 
        {
            treatmentCodePropInfo = DOHelper.getPropInfo(TreatmentDO.class,"code");
            packageCodePropInfo = DOHelper.getPropInfo(PackageDO.class,"packageCode");
            cellNodeTrackingCodePropInfo = DOHelper.getPropInfo(CellNodeDataDO.class,"trackingCode");
        }
        catch (ApplicationException ae)
        {
            
        }
    }

    public MAMigratePropInfo()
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
        String name = (String)props.get(NAMEATTRIBUTE);
        String classname = (String)props.get(DATAOBJCLASSNAMEATTRIBUTE);
        // Class names are matched by substring and the cell test comes first, so a name containing
        // both substrings takes this branch. A null class or name, or a class matching neither
        // test, leaves the map unchanged.
        if(classname != null && classname.indexOf("CellNodeDataDO") != -1)
        {
            if(name != null)
            {
                if(name.equals("treatmentList"))
                {
                    // Only the treatment list entry is renamed; the package code entry keeps its
                    // name, since the PackageDO lookup also uses "packageCode".
                    props.put(NAMEATTRIBUTE,"code");
                    if (treatmentCodePropInfo != null)
                    {
                        props.put(LABELATTRIBUTE,treatmentCodePropInfo.getLabel());
                    }
                    // Descriptions are cleared rather than copied, and both cell branches set a
                    // fixed default export column name.
                    props.put(DESCRIPTIONATTRIBUTE,"");
                    props.put(DATAOBJCLASSNAMEATTRIBUTE,"com.ralnoro.analytics.crm.cm.client.TreatmentDO");
                    props.put(DEFAULTEXPORTCOLUMNNAMEATTRIBUTE,"TREATMENT_CD");
                }
                else if(name.equals("packageCode"))
                {
                    if (packageCodePropInfo != null)
                    {
                        props.put(LABELATTRIBUTE,packageCodePropInfo.getLabel());
                    }
                    props.put(DESCRIPTIONATTRIBUTE,"");
                    props.put(DATAOBJCLASSNAMEATTRIBUTE,"com.ralnoro.analytics.crm.cm.client.PackageDO");
                    props.put(DEFAULTEXPORTCOLUMNNAMEATTRIBUTE,"PKG_CD");
                }
            }
            
        }
        else if(classname != null && classname.indexOf("CommunicationDO") != -1)
        {
            if(name != null)
            {
                if(name.equals("trackingCode"))
                {
                    props.put(DESCRIPTIONATTRIBUTE,"");
                    if (cellNodeTrackingCodePropInfo != null)
                    {
                        props.put(LABELATTRIBUTE,cellNodeTrackingCodePropInfo.getLabel());
                    }
                    // The entry now has class CellNodeDataDO and name trackingCode, which a second
                    // run sends into the cell branch, where neither name matches. The two cell
                    // rewrites leave class names with neither substring, so no entry is migrated
                    // twice.
                    props.put(DATAOBJCLASSNAMEATTRIBUTE,"com.ralnoro.analytics.crm.flow.client.CellNodeDataDO");
                }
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
