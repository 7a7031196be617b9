package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * One step in finding the target of a change. BYPOSITION matches the object at a 1-based position
 * in a list (0 for an object held directly by a property). BYATTRIBUTEVALUE matches an object
 * whose attribute (a stored field name such as "_name") has the given String value, or, with no
 * value, one that has the attribute; an attribute name without value also names the property to
 * search next.
 */
public class TargetObjectIdentifierDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	public static final String BYPOSITION = "BYPOSITION";

	public static final String BYATTRIBUTEVALUE = "BYATTRIBUTEVALUE";

	private String _targetType = BYPOSITION;

	private int _position;

	private String _attributeName;

	private String _attributeValue;

	public String getTargetType()
	{
		return _targetType;
	}

	public void setTargetType(String targetType)
	{
		_targetType = targetType;
	}

	public int getPosition()
	{
		return _position;
	}

	public void setPosition(int position)
	{
		_position = position;
	}

	public String getAttributeName()
	{
		return _attributeName;
	}

	public void setAttributeName(String attributeName)
	{
		_attributeName = attributeName;
	}

	public String getAttributeValue()
	{
		return _attributeValue;
	}

	public void setAttributeValue(String attributeValue)
	{
		_attributeValue = attributeValue;
	}
}
