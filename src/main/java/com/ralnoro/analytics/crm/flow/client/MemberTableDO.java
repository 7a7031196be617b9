/*
 * Holds the name of one member table; NodeDataDO keeps one of these and adds it to a list of
 * member tables.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class MemberTableDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _tableName;

	public String getTableName()
	{
		return _tableName;
	}

	public void setTableName(String tableName)
	{
		_tableName = tableName;
	}
}
