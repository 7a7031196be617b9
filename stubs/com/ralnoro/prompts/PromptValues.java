// Stand-in for the platform's prompt framework: an in-memory replacement, not the real product.
package com.ralnoro.prompts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public class PromptValues implements PromptValuesInterface, Cloneable
{
	private static final long serialVersionUID = 1L;

	private List<PromptDefinitionInterface> _definitions;
	private HashMap<String, Object> _values = new HashMap<String, Object>();

	public PromptValues( List<PromptDefinitionInterface> definitions )
	{
		_definitions = new ArrayList<PromptDefinitionInterface>( definitions );
	}

	public List<PromptDefinitionInterface> getPromptDefinitions()
	{
		return _definitions;
	}

	public Object getPossiblyAnnotatedPromptValue( PromptDefinitionInterface definition )
		throws PromptValueNotFoundException
	{
		String id = definition.getPromptID();
		if ( !_values.containsKey( id ) )
		{
			throw new PromptValueNotFoundException( "No value for prompt " + id );
		}
		return _values.get( id );
	}

	public void setPromptValue( PromptDefinitionInterface definition, Object value )
		throws InvalidPromptValueException
	{
		String id = definition.getPromptID();
		for ( PromptDefinitionInterface d : _definitions )
		{
			if ( d.getPromptID().equals( id ) )
			{
				_values.put( id, value );
				return;
			}
		}
		throw new InvalidPromptValueException( "Unknown prompt " + id );
	}

	/** A copy with its own values; the definitions are shared. */
	@SuppressWarnings( "unchecked" )
	@Override
	public PromptValues clone()
	{
		try
		{
			PromptValues copy = (PromptValues) super.clone();
			copy._definitions = new ArrayList<PromptDefinitionInterface>( _definitions );
			copy._values = (HashMap<String, Object>) _values.clone();
			return copy;
		}
		catch ( CloneNotSupportedException e )
		{
			throw new IllegalStateException( e );
		}
	}
}
