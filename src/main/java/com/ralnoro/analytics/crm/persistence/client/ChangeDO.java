/*
 * A single change: a TargetObjectDO that finds the object and an AttributeChangesDO with its new
 * values. ChangeListDO collects these for MAPOHelper.applyChangeList.
 */
package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * One change: which object to change and the new values of its attributes.
 */
public class ChangeDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private TargetObjectDO _objectToChange;

	/**
	 * Its keys are stored field names, the same kind of name that TargetObjectIdentifierDO uses
	 * for attribute matches.
	 */
	private AttributeChangesDO _attributesToChange;

	public TargetObjectDO getObjectToChange()
	{
		return _objectToChange;
	}

	public void setObjectToChange(TargetObjectDO objectToChange)
	{
		_objectToChange = objectToChange;
	}

	public AttributeChangesDO getAttributesToChange()
	{
		return _attributesToChange;
	}

	public void setAttributesToChange(AttributeChangesDO attributesToChange)
	{
		_attributesToChange = attributesToChange;
	}
}
