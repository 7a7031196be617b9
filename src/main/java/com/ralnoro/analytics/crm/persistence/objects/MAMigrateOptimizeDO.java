package com.ralnoro.analytics.crm.persistence.objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MAMigrateOptimizeDO implements MAMigration {

	List migrateFieldList;

	/**
	 * The five legacy score fields, in this order, become positions 0 to 4 of the _scores list.
	 */
	public MAMigrateOptimizeDO() {
		migrateFieldList = new ArrayList();
		migrateFieldList.add("_score1");
		migrateFieldList.add("_score2");
		migrateFieldList.add("_score3");
		migrateFieldList.add("_score4");
		migrateFieldList.add("_score5");
	}

	/**
	 * Get a list of field names that need to be migrated -- fields that require
	 * type conversion.
	 * 
	 * @return List
	 */
	public List getMigrationFieldList() {
		return null;
	}

	/**
	 * If it returns true, the whole DO needs to be converted.
	 * 
	 * @return boolean
	 */
	public boolean hasConvertWhole() {
		return true;
	}

	/**
	 * 
	 * @param mapo
	 *            the objects to migrate
	 * @return Object replacement object
	 */
	public MAPO convertWhole(MAPO mapo) {
		Map mapoProperties = mapo.getProperties();
		List scores = (List) mapoProperties.get("_scores");

		// A present _scores list marks the object as already migrated, so this runs only once. A
		// missing score field adds a null entry, which keeps the list at five positions.
		if (null == scores) {
			// first time it hasn't been changed to a list so we will change it into a
			// list
			scores = new ArrayList();
			// loop through the fields and add each one to the score
			for (int i = 0; i < migrateFieldList.size(); i++) {
				String fieldName = (String) migrateFieldList.get(i);
				Object score = mapoProperties.get(fieldName);
				scores.add(score);
				// now we need to remove the score field from the map props
				mapoProperties.remove(fieldName);
			}
			// add the new scores list to the properties hash map
			mapoProperties.put("_scores", scores);
		}

		mapo.setProperties(mapoProperties);
		return mapo;
	}

	/**
	 * Convert/migrate individual fields.
	 * 
	 * @param propertyName
	 * @param propertyValue
	 * @return Object
	 */
	public Object convertField(String propertyName, Object propertyValue) {
		return null;
	}

}
