// Stand-in for the platform's editable properties contract: an in-memory replacement, not the real product.
package com.ralnoro.storage.editableproperties;

/**
 * Implemented by objects whose environment-specific values can be listed, edited and written back.
 */
public interface SubstitutionProperties
{
	PropertyList getSubstitutionProperties();

	void setSubstitutionProperties( PropertyMap map );
}
