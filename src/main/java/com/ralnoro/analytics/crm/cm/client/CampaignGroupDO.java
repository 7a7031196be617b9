/*
 * Holds a campaign group as a DefinitionDO: its owner, its optimize status and method, its
 * associations, the calculated items it references and its user roles. Each property is stored and
 * returned by reference, with no checks.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

import java.util.ArrayList;
import java.util.List;

public class CampaignGroupDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private String _owner;
	private String _optimizeStatus;
	private String _optimizationMethod;
	/**
	 * Null until set, so callers must check before iterating.
	 */
	private List<AssociationDO> _associationList;
	/**
	 * Starts as an empty list, so the getter returns null only after
	 * setCalculatedItemsReferenced(null).
	 */
	private List<String> _calculatedItemsReferenced = new ArrayList<String>();
	/**
	 * Null until set.
	 */
	private List<UserAndGroupDO> _userRoles;

	public String getOwner()
	{
		return _owner;
	}

	public void setOwner(String owner)
	{
		_owner = owner;
	}

	public String getOptimizeStatus()
	{
		return _optimizeStatus;
	}

	public void setOptimizeStatus(String optimizeStatus)
	{
		_optimizeStatus = optimizeStatus;
	}

	public String getOptimizationMethod()
	{
		return _optimizationMethod;
	}

	public void setOptimizationMethod(String optimizationMethod)
	{
		_optimizationMethod = optimizationMethod;
	}

	public List<AssociationDO> getAssociationList()
	{
		return _associationList;
	}

	public void setAssociationList(List<AssociationDO> associationList)
	{
		_associationList = associationList;
	}

	public List<String> getCalculatedItemsReferenced()
	{
		return _calculatedItemsReferenced;
	}

	public void setCalculatedItemsReferenced(List<String> calculatedItemsReferenced)
	{
		_calculatedItemsReferenced = calculatedItemsReferenced;
	}

	public List<UserAndGroupDO> getUserRoles()
	{
		return _userRoles;
	}

	public void setUserRoles(List<UserAndGroupDO> userRoles)
	{
		_userRoles = userRoles;
	}
}
