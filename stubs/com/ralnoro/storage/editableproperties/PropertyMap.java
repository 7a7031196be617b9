// Stand-in for the platform's editable properties contract: an in-memory replacement, not the real product.
package com.ralnoro.storage.editableproperties;

import java.util.LinkedHashMap;

/**
 * Property names mapped to their (edited) values.
 */
public class PropertyMap extends LinkedHashMap<String, String>
{
	private static final long serialVersionUID = 1L;
}
