/*
 * The new attribute values of one change; a ChangeDO pairs them with the TargetObjectDO naming the
 * object they go to.
 */
package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.HashMap;
import java.util.Map;

/**
 * New attribute values, keyed by stored field name (e.g. "_name").
 */
public class AttributeChangesDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and mutable, so callers can put values straight into the returned map; the
	 * setter stores the given map itself.
	 */
	private Map<String, Object> _attributeChanges = new HashMap<String, Object>();

	public Map<String, Object> getAttributeChanges()
	{
		return _attributeChanges;
	}

	public void setAttributeChanges(Map<String, Object> attributeChanges)
	{
		_attributeChanges = attributeChanges;
	}
}
