/*
 * Migrates a stored treatment as a whole object: if its property map has a code but the name is
 * null or an empty string, the code is copied into the name. hasConvertWhole returns true, and the
 * per-field methods return null.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import java.util.List;
import java.util.Map;

public class MAMigrateTreatmentDO implements MAMigration {
    
    private static final String NAMEATTRIBUTE = "_name";
    
    private static final String CODEATTRIBUTE = "_code";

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
		// if there's a code
		// & no name
		// then set the name to be the code
       String name =  (String) props.get(NAMEATTRIBUTE);
       String code = (String) props.get(CODEATTRIBUTE);
       // An empty name counts as missing, so code "T1" with name "" ends up with name "T1". A null
       // code leaves the map unchanged, whatever the name is.
       if (code != null && (name == null || name.equals("")))
    	     props.put(NAMEATTRIBUTE, props.get(CODEATTRIBUTE));
        return mapo;
    }

    @Override
    public Object convertField(String propertyName, Object propertyValue) {
        return null;
    }
}
