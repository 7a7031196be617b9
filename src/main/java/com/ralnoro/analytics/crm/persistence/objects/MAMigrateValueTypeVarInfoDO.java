/*
 * Migrates the variable reference held in an object's property map, working on the whole object.
 * Objects with no varInfo id are returned as they are. A calculated-variable id is first rebuilt
 * from the folder-name prefix plus the stored variable name. Then, for version-5 objects or for
 * sources other than Campaign, the id goes through VariableMigration, and the source name is also
 * migrated when the new id is a custom detail. The map is changed in place and the same MAPO is
 * returned.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.custdata.client.CustdataResources;
import com.ralnoro.analytics.crm.util.client.VariableMigration;

import java.util.List;
import java.util.Map;

public class MAMigrateValueTypeVarInfoDO implements MAMigration {
    
    private static final String VARINFOIDATTRIBUTE = "_varInfoId";
    
    private static final String VARINFONAMEATTRIBUTE = "_varInfoName";
    
    private static final String VARINFOSOURCEATTRIBUTE = "_varInfoSource";
    
    private static final String VARINFOSOURCENAMEATTRIBUTE = "_varInfoSourceName";

    @Override
    public List getMigrationFieldList() {
        return null;
    }

    @Override
    public boolean hasConvertWhole() {
        return true;
    }

    @Override
    public MAPO convertWhole(MAPO mapo) {

        Map props = mapo.getProperties();
        
        String varInfoId = (String) props.get(VARINFOIDATTRIBUTE);
        String varInfoSource = (String) props.get(VARINFOSOURCEATTRIBUTE);
        String varInfoSourceName = (String) props.get(VARINFOSOURCENAMEATTRIBUTE);
		if (null == varInfoId)  // objects without a VarInfo are left unchanged
			return mapo;   

		// The prefix is the resource text plus a dot, so which ids count as calculated depends on
		// the resource that is loaded.
		String calcVarsPrefix = CustdataResources.getResource("tree.folderName.calculatedVariables.txt") + ".";
		// For calculated variables, rebuild the VarInfoId from the prefix and the variable name
        if (varInfoId.startsWith(calcVarsPrefix))    {
            String varInfoName = (String) props.get(VARINFONAMEATTRIBUTE);
        	// The id is rebuilt from the name alone, so any text after the prefix in the old id is
        	// replaced. A null name gives the prefix followed by "null".
        	varInfoId = calcVarsPrefix + varInfoName;
        	props.put(VARINFOIDATTRIBUTE, varInfoId);
        }
        
        // The source test ignores case, so "campaign" is left alone unless the version starts with
        // "5". For example, version "5.4" with source Campaign is migrated, but version "6.1" with
        // the same source is not. A null version would throw here.
        if (mapo.getVersion().startsWith("5")  ||  !"Campaign".equalsIgnoreCase(varInfoSource))    {
            varInfoId = VariableMigration.migrateVarInfoId(varInfoId);
            // If this VarInfoId is for a Custom Detail field, migrate the VarInfoSourceName.
            if (varInfoId.startsWith("campaign.customDetails."))  
                props.put(VARINFOSOURCENAMEATTRIBUTE, VariableMigration.migrateVarInfoSourceName(varInfoSourceName));
            
            // The id is written back even if VariableMigration returned it unchanged.
            props.put(VARINFOIDATTRIBUTE, varInfoId);
        }
        
        return mapo;
    }

    @Override
    public Object convertField(String propertyName, Object propertyValue) {
        return null;
    }
}
