// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.services.util.XMLUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A search filter. The metadata server takes the type from getOMRType() and the condition from
 * getXMLSelectString(): an explicit "omi" search string if one is set, else one built from the
 * name and the (attribute, condition, value) given to the constructor.
 */
public class Filter implements FilterInterface, Serializable
{
	private static final long serialVersionUID = 1L;

	/** Condition codes of the (attribute, condition, value) constructor. */
	public static final int EQUALS = 0;
	public static final int CONTAINS = 1;

	protected Object _component;
	private String _type;
	private String _name;
	private String _attribute;
	private int _condition;
	private String _value;
	private int _omrFlags;
	private String _omrTemplate;
	private String _omrRepository;
	/** Scope and protocols of content searches: recorded only, the metadata server does not use them. */
	private int _davScope;
	private final List<String> _protocols = new ArrayList<String>();
	private final Map<String, String> _explicit = new HashMap<String, String>();

	public Filter()
	{
	}

	public Filter(String attribute, int condition, String value)
	{
		_attribute = attribute;
		_condition = condition;
		_value = value;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public String getAttribute()
	{
		return _attribute;
	}

	public int getCondition()
	{
		return _condition;
	}

	public String getValue()
	{
		return _value;
	}

	@Override
	public void setType(String type)
	{
		_type = type;
	}

	@Override
	public String getType()
	{
		return _type;
	}

	@Override
	public String getOMRType()
	{
		return _type;
	}

	@Override
	public void setOMRFlags(int flags)
	{
		_omrFlags = flags;
	}

	@Override
	public int getOMRFlags()
	{
		return _omrFlags;
	}

	@Override
	public void setOMRTemplate(String template)
	{
		_omrTemplate = template;
	}

	@Override
	public String getOMRTemplate()
	{
		return _omrTemplate;
	}

	/** Limits the search to the repository with this id. */
	public void setOMRRepository(String reposId)
	{
		_omrRepository = reposId;
	}

	public String getOMRRepository()
	{
		return _omrRepository;
	}

	@Override
	public void setExplicitSearchString(String protocol, String search)
	{
		_explicit.put(protocol.toLowerCase(), search);
	}

	@Override
	public void setDAVScope(int scope)
	{
		_davScope = scope;
	}

	@Override
	public void addProtocol(String protocol)
	{
		_protocols.add(protocol);
	}

	@Override
	public String getXMLSelectString()
	{
		String explicit = _explicit.get("omi");
		if (explicit != null)
			return explicit;
		StringBuilder b = new StringBuilder();
		if (_name != null)
			b.append("@Name='").append(XMLUtil.normalize(_name)).append('\'');
		if (_attribute != null)
		{
			if (b.length() > 0)
				b.append(" and ");
			b.append('@').append(_attribute).append(_condition == CONTAINS ? "?" : "=");
			b.append('\'').append(XMLUtil.normalize(_value == null ? "" : _value)).append('\'');
		}
		return b.length() == 0 ? "" : "<XMLSelect search=\"" + b + "\"/>";
	}

	/** The select text of a component, or "" when there is none. */
	protected String component2Select(Object component)
	{
		return component == null ? "" : component.toString();
	}
}
