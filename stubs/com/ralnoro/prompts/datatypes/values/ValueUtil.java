// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.xmlpersist.PersistenceInterface;

public class ValueUtil
{
	/** Wraps a prompt value so that it can be persisted as XML; null for null. */
	public static PersistenceInterface getPersistableValue( Object value )
	{
		return value == null ? null : new BasePersistedValue( value );
	}
}
