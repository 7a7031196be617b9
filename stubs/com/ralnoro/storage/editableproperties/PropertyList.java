// Stand-in for the platform's editable properties contract: an in-memory replacement, not the real product.
package com.ralnoro.storage.editableproperties;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered, properties-file-like list of comments, name=value properties and blank lines.
 */
public class PropertyList
{
	private final List<String> _lines = new ArrayList<String>();

	public void addComment( String comment )
	{
		_lines.add( "# " + comment );
	}

	/** A null value is listed as an empty one. */
	public void addProperty( String name, String value )
	{
		_lines.add( name + "=" + ( value == null ? "" : value ) );
	}

	public void addBlankLine()
	{
		_lines.add( "" );
	}

	/** The list as the text of a properties file, one line each. */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for ( String line : _lines )
		{
			sb.append( line ).append( '\n' );
		}
		return sb.toString();
	}
}
