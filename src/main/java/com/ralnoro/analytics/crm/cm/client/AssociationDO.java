/*
 * Links a defining object to a referenced object, each given as an id and name reference, with a
 * type and a name for the link.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.CIReferenceDO;

/**
 * A named association from a defining object to a referenced object.
 */
public class AssociationDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private CIReferenceDO _definingObject;
	private CIReferenceDO _referencedObject;
	private String _associationType;
	private String _associationName;

	/**
	 * Leaves both references null, so getReferencedObjectId returns null until a referenced object
	 * is set.
	 */
	public AssociationDO()
	{
	}

	public CIReferenceDO getDefiningObject()
	{
		return _definingObject;
	}

	public void setDefiningObject(CIReferenceDO definingObject)
	{
		_definingObject = definingObject;
	}

	public CIReferenceDO getReferencedObject()
	{
		return _referencedObject;
	}

	public void setReferencedObject(CIReferenceDO referencedObject)
	{
		_referencedObject = referencedObject;
	}

	public String getAssociationType()
	{
		return _associationType;
	}

	public void setAssociationType(String associationType)
	{
		_associationType = associationType;
	}

	public String getAssociationName()
	{
		return _associationName;
	}

	public void setAssociationName(String associationName)
	{
		_associationName = associationName;
	}

	/**
	 * Stores the given references themselves; changes made to them later show through this
	 * association.
	 */
	public AssociationDO(CIReferenceDO definingObject, CIReferenceDO referencedObject, String associationType, String associationName)
	{
		_definingObject = definingObject;
		_referencedObject = referencedObject;
		_associationType = associationType;
		_associationName = associationName;
	}

	/**
	 * Shortcut for the referenced id that returns null when no referenced object is set, instead
	 * of throwing.
	 */
	public String getReferencedObjectId()
	{
		return null == _referencedObject ? null : _referencedObject.getId();
	}
}
