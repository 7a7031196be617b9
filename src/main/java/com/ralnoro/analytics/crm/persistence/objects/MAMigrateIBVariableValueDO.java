/*
 * Folds the flat variable-info properties of a stored variable value into a nested
 * ValueTypeVarInfoDO, stored as a MAPO under "_valueTypeVarInfoDO". When any of those values is
 * present, convertWhole builds and fills the nested object, normalises calculated-variable ids and
 * passes the id through VariableMigration.migrateVarInfoId. It then forces the array flag off on
 * the nested object when its id is "package.code". The flat properties stay in the map, and the
 * same MAPO is returned.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.custdata.client.CustdataResources;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.ValueTypeVarInfoDO;
import com.ralnoro.analytics.crm.util.client.VariableMigration;

import java.util.List;
import java.util.Map;

public class MAMigrateIBVariableValueDO implements MAMigration
{
    private static final String VALUETYPEVARINFODOATTRIBUTE = "_valueTypeVarInfoDO";
    private static final String VARINFOIDATTRIBUTE = "_varInfoId";
    private static final String VARINFOSOURCEATTRIBUTE = "_varInfoSource";
    private static final String VARINFOSOURCENAMEATTRIBUTE = "_varInfoSourceName";
    private static final String VARINFONAMEATTRIBUTE = "_varInfoName";
    private static final String VARINFOTYPEATTRIBUTE = "_varInfoType";
    private static final String VARINFOSUBTYPEATTRIBUTE = "_varInfoSubtype";
    private static final String VARINFOSOURCENODEIDATTRIBUTE = "_varInfoSourceNodeId";
    private static final String VARINFOARRAYATTRIBUTE = "_varInfoArray";
    private static final String VARINFOPHYSICALNAMEATTRIBUTE = "_varInfoPhysicalName";
    private static final String VARINFOPARENTFOLDERATTRIBUTE = "_varInfoParentFolder";
    
    public MAMigrateIBVariableValueDO()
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
    public MAPO convertWhole(MAPO mapo) throws ApplicationException
    {
        Map props = mapo.getProperties();
        // Each of these properties must be absent or a String (the array flag a Boolean); any
        // other type makes the cast throw ClassCastException.
        String varInfoId = (String)props.get(VARINFOIDATTRIBUTE);
        String varInfoSource = (String)props.get(VARINFOSOURCEATTRIBUTE);
        String varInfoSourceName = (String)props.get(VARINFOSOURCENAMEATTRIBUTE);
        String varInfoName = (String)props.get(VARINFONAMEATTRIBUTE);
        String varInfoType = (String)props.get(VARINFOTYPEATTRIBUTE);
        String varInfoSubType = (String)props.get(VARINFOSUBTYPEATTRIBUTE);
        String varInfoSourceNodeId = (String)props.get(VARINFOSOURCENODEIDATTRIBUTE);
        Boolean varInfoArray = (Boolean)props.get(VARINFOARRAYATTRIBUTE);
        String varInfoPhysicalName = (String)props.get(VARINFOPHYSICALNAMEATTRIBUTE);
        String varInfoParentFolder = (String)props.get(VARINFOPARENTFOLDERATTRIBUTE);

        // The array flag is not part of this test, so a value holding only that flag gets no
        // nested object. When nothing here is present, any "_valueTypeVarInfoDO" already stored is
        // left for the check below.
        if (varInfoId != null ||
            varInfoSource != null ||
            varInfoSourceName != null ||
            varInfoName != null ||
            varInfoType != null ||
            varInfoSubType != null ||
            varInfoSourceNodeId != null ||
            varInfoPhysicalName != null ||
            varInfoParentFolder != null)
        {
            ValueTypeVarInfoDO valueTypeVarInfoDO = new ValueTypeVarInfoDO();
            
            // Calculated variable ids are rebuilt from the resource key and the variable name.
            if (varInfoId != null && varInfoId.startsWith(CustdataResources.getResource("tree.folderName.calculatedVariables.txt") + "."))
            {
                // The old suffix is dropped and varInfoName is used instead, so a name of Score
                // gives "tree.folderName.calculatedVariables.txt.Score". A null name is appended
                // as the text "null".
                varInfoId = "tree.folderName.calculatedVariables.txt." + varInfoName;
            }        
        
            valueTypeVarInfoDO.setVarInfoId(varInfoId);
            valueTypeVarInfoDO.setVarInfoSource(varInfoSource);
            valueTypeVarInfoDO.setVarInfoSourceName(varInfoSourceName);
            valueTypeVarInfoDO.setVarInfoName(varInfoName);
            valueTypeVarInfoDO.setVarInfoType(varInfoType);
            valueTypeVarInfoDO.setVarInfoSubtype(varInfoSubType);
            valueTypeVarInfoDO.setVarInfoSourceNodeId(varInfoSourceNodeId);
            valueTypeVarInfoDO.setVarInfoArray(varInfoArray);
            valueTypeVarInfoDO.setVarInfoPhysicalName(varInfoPhysicalName);
            valueTypeVarInfoDO.setVarInfoParentFolder(varInfoParentFolder);

            // The id is migrated after the calculated-variable rewrite, and the result replaces
            // the id set a few lines above on the nested object.
            varInfoId = VariableMigration.migrateVarInfoId(varInfoId);
            valueTypeVarInfoDO.setVarInfoId(varInfoId);
            try
            {
                MAPO valueTypeVarInfoDOMAPO = new MAPO(valueTypeVarInfoDO);
                // If the MAPO constructor throws ApplicationException, the exception propagates
                // before this put, so the entry is not stored.
                props.put(VALUETYPEVARINFODOATTRIBUTE, valueTypeVarInfoDOMAPO);
            }
            catch (ApplicationException ae)
            {
                throw ae;
            }
        }
        // This reads the entry whether it was just built or was already stored, so the
        // package.code rule covers both cases. The nested properties are read with the same
        // "_varInfoId" key, and for a freshly built object they hold the migrated id.
        MAPO valueTypeVarInfoDOMAPO = (MAPO)props.get(VALUETYPEVARINFODOATTRIBUTE);
        if(valueTypeVarInfoDOMAPO != null)
        {
            Map valueTypeVarInfoDOProps = valueTypeVarInfoDOMAPO.getProperties();
            varInfoId = (String)valueTypeVarInfoDOProps.get(VARINFOIDATTRIBUTE);

            if ("package.code".equals(varInfoId))
            {
                valueTypeVarInfoDOProps.put(VARINFOARRAYATTRIBUTE, false);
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
