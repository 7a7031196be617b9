/*
 * Holds a calculated item's type, the items it references, the items referencing it and its usage
 * count on the lockable base. Only the type is added to the base's concise field names, so the
 * reference lists and the count stay out of the concise form.
 */
package com.ralnoro.analytics.crm.custdata.client;

import com.ralnoro.analytics.crm.client.LockableDO;

import java.util.ArrayList;
import java.util.List;

/**
 * A calculated item. It is kept in its concise metadata only; its references and usage count are
 * read from the metadata server when it is loaded.
 */
public class CalculatedItemDO extends LockableDO
{
	private static final long serialVersionUID = 1L;

	private int _calculatedItemType;
	/**
	 * Starts empty so callers can add to it without a null check, though the setter can still
	 * replace it with null.
	 */
	private List<String> _calculatedItemsReferenced = new ArrayList<String>();
	/**
	 * Unlike the referenced list, this one is null until set.
	 */
	private List<String> _referencedBy;
	private int _usageCount;

	public int getCalculatedItemType()
	{
		return _calculatedItemType;
	}

	public void setCalculatedItemType(int calculatedItemType)
	{
		_calculatedItemType = calculatedItemType;
	}

	public List<String> getCalculatedItemsReferenced()
	{
		return _calculatedItemsReferenced;
	}

	public void setCalculatedItemsReferenced(List<String> calculatedItemsReferenced)
	{
		_calculatedItemsReferenced = calculatedItemsReferenced;
	}

	public List<String> getReferencedBy()
	{
		return _referencedBy;
	}

	public void setReferencedBy(List<String> referencedBy)
	{
		_referencedBy = referencedBy;
	}

	public int getUsageCount()
	{
		return _usageCount;
	}

	public void setUsageCount(int usageCount)
	{
		_usageCount = usageCount;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		// Extends the list the base returns, so the result is the base names followed by
		// calculatedItemType, which must match the getter's property name.
		List<String> names = super.getFieldsInConciseDO();
		names.add("calculatedItemType");
		return names;
	}
}
