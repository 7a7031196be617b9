// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.util.xmlpersist.PersistenceInterface;

/**
 * A prompt value in XML-persistable form: a bean with one property, "value".
 */
public class BasePersistedValue implements PersistenceInterface
{
	private Object _value;

	public BasePersistedValue()
	{
	}

	public BasePersistedValue( Object value )
	{
		_value = value;
	}

	public Object getValue()
	{
		return _value;
	}

	public void setValue( Object value )
	{
		_value = value;
	}
}
