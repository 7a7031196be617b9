/*
 * Rewrites the properties of a stored export field key in place so that it points at the new
 * data-object fields. The unique name is remapped by substring, a missing treatment id is built
 * from the treatment code, and step ids are replaced with a prefix plus resource text. All of this
 * happens in convertWhole, which edits the map from getProperties and returns the same MAPO; the
 * field-list and per-field hooks return null.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.flow.client.FlowResources;

import java.util.List;
import java.util.Map;

public class MAMigrateExportFieldKeyDO implements MAMigration
{
    private static final String FIELDNAMEATTRIBUTE = "_fieldName";
    private static final String UNIQUENAMEATTRIBUTE = "_uniqueName";
    private static final String TREATMENTCODEATTRIBUTE = "_treatmentCode";
    private static final String TREATMENTIDATTRIBUTE = "_treatmentId";
    private static final String STEPIDATTRIBUTE = "_stepId";

    public MAMigrateExportFieldKeyDO()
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
        String uniqueName = (String)props.get(UNIQUENAMEATTRIBUTE);
        
        if(uniqueName != null)
        {
            // indexOf finds the old class-and-field text anywhere in the unique name, and only the
            // first matching branch runs; none of the rewritten values contains any of the three
            // patterns, so a second run leaves them unchanged.
            if(uniqueName.indexOf("com.ralnoro.analytics.crm.cm.client.CommunicationDOtrackingCode") != -1)
            {
                props.put(UNIQUENAMEATTRIBUTE,"com.ralnoro.analytics.crm.flow.client.CellNodeDataDOtrackingCode");
            }
            else if(uniqueName.indexOf("com.ralnoro.analytics.crm.flow.client.CellNodeDataDOpackageCode") != -1)
            {
                props.put(UNIQUENAMEATTRIBUTE,"com.ralnoro.analytics.crm.cm.client.PackageDOpackageCode");
            }
            else if(uniqueName.indexOf("com.ralnoro.analytics.crm.flow.client.CellNodeDataDOtreatmentList") != -1)
            {
                props.put(UNIQUENAMEATTRIBUTE,"com.ralnoro.analytics.crm.cm.client.TreatmentDOcode");
                // The treatment list key becomes TreatmentDO's "code" field, so the field name
                // changes along with the unique name.
                props.put(FIELDNAMEATTRIBUTE,"code");
            }
        }
        // An existing treatment id is kept; otherwise it is built from the code, so a code of T1
        // gives "*CD*T1".
        if(props.get(TREATMENTCODEATTRIBUTE) != null && props.get(TREATMENTIDATTRIBUTE) == null)
        {
            props.put(TREATMENTIDATTRIBUTE, "*CD*" + props.get(TREATMENTCODEATTRIBUTE));
        }
        String stepId = (String)props.get(STEPIDATTRIBUTE);
        if(stepId != null)
        {
            // Matching is by prefix, so an id already rewritten to "approv : ..." matches again
            // and is reset to the current resource text; ids with none of the three prefixes are
            // left as they are.
            if(stepId.startsWith("approv"))
            {
                props.put(STEPIDATTRIBUTE,"approv : " + FlowResources.getResource("MAMigrateCheckListItem.approval.txt"));
            }
            else if(stepId.startsWith("execute"))
            {
                props.put(STEPIDATTRIBUTE,"execute : " + FlowResources.getResource("MAMigrateCheckListItem.execution.txt"));
            }
            else if(stepId.startsWith("optimize"))
            {
                props.put(STEPIDATTRIBUTE,"optimize : " + FlowResources.getResource("MAMigrateCheckListItem.optimization.txt"));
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
