// Stand-in for the stored process service's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.storedprocess.metadata;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.util.XMLUtil;

/**
 * Finds stored processes by name (when set) and by keywords: each keyword added must be present.
 */
public class StoredProcessFilter extends Filter
{
	private static final long serialVersionUID = 1L;

	private final List<String> _keywords = new ArrayList<String>();

	public StoredProcessFilter()
	{
		setType( "ClassifierMap" );
	}

	public void addKeyword( String keyword )
	{
		_keywords.add( keyword );
	}

	@Override
	public String getXMLSelectString()
	{
		StringBuilder b = new StringBuilder( "ClassifierMap[@PublicType='StoredProcess']" );
		if ( getName() != null )
		{
			b.append( "[@Name='" ).append( XMLUtil.normalize( getName() ) ).append( "']" );
		}
		for ( String keyword : _keywords )
		{
			b.append( "[Keywords/Keyword[@Name='" ).append( XMLUtil.normalize( keyword ) ).append( "']]" );
		}
		return "<XMLSelect search=\"" + b + "\"/>";
	}
}
