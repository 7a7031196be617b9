/*
 * Ten plain properties about a variable: id, name, source and source name, type and subtype,
 * source node id, an array flag, physical name and parent folder. IBVariableValueDO holds one of
 * these beside its constant value. All members are plain accessors with no checks.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * Describes the variable a value is taken from.
 */
public class ValueTypeVarInfoDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _varInfoId;
	private String _varInfoName;
	private String _varInfoSource;
	private String _varInfoSourceName;
	/**
	 * Type and subtype are free strings; nothing here checks them against a set of known values.
	 */
	private String _varInfoType;
	private String _varInfoSubtype;
	/**
	 * A node id kept as a string; nothing here checks that such a node exists.
	 */
	private String _varInfoSourceNodeId;
	/**
	 * A boxed Boolean, so it has three states: null when unset, true or false. Unboxing it while
	 * it is null throws NullPointerException.
	 */
	private Boolean _varInfoArray;
	private String _varInfoPhysicalName;
	private String _varInfoParentFolder;

	public String getVarInfoId()
	{
		return _varInfoId;
	}

	public void setVarInfoId(String varInfoId)
	{
		_varInfoId = varInfoId;
	}

	public String getVarInfoName()
	{
		return _varInfoName;
	}

	public void setVarInfoName(String varInfoName)
	{
		_varInfoName = varInfoName;
	}

	public String getVarInfoSource()
	{
		return _varInfoSource;
	}

	public void setVarInfoSource(String varInfoSource)
	{
		_varInfoSource = varInfoSource;
	}

	public String getVarInfoSourceName()
	{
		return _varInfoSourceName;
	}

	public void setVarInfoSourceName(String varInfoSourceName)
	{
		_varInfoSourceName = varInfoSourceName;
	}

	public String getVarInfoType()
	{
		return _varInfoType;
	}

	public void setVarInfoType(String varInfoType)
	{
		_varInfoType = varInfoType;
	}

	public String getVarInfoSubtype()
	{
		return _varInfoSubtype;
	}

	public void setVarInfoSubtype(String varInfoSubtype)
	{
		_varInfoSubtype = varInfoSubtype;
	}

	public String getVarInfoSourceNodeId()
	{
		return _varInfoSourceNodeId;
	}

	public void setVarInfoSourceNodeId(String varInfoSourceNodeId)
	{
		_varInfoSourceNodeId = varInfoSourceNodeId;
	}

	public Boolean getVarInfoArray()
	{
		return _varInfoArray;
	}

	public void setVarInfoArray(Boolean varInfoArray)
	{
		_varInfoArray = varInfoArray;
	}

	public String getVarInfoPhysicalName()
	{
		return _varInfoPhysicalName;
	}

	public void setVarInfoPhysicalName(String varInfoPhysicalName)
	{
		_varInfoPhysicalName = varInfoPhysicalName;
	}

	public String getVarInfoParentFolder()
	{
		return _varInfoParentFolder;
	}

	public void setVarInfoParentFolder(String varInfoParentFolder)
	{
		_varInfoParentFolder = varInfoParentFolder;
	}
}
