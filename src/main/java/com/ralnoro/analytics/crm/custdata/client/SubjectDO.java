/*
 * Holds the id and name of a subject as two mutable string properties, both null until set, with
 * no checks on either.
 */
package com.ralnoro.analytics.crm.custdata.client;

import com.ralnoro.analytics.crm.client.BaseDO;

public class SubjectDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _id;
	private String _name;

	public String getId()
	{
		return _id;
	}

	public void setId(String id)
	{
		_id = id;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}
}
