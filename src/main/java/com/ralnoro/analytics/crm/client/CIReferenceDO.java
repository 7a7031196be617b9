package com.ralnoro.analytics.crm.client;

/**
 * A reference to a stored object by its id and name.
 */
public class CIReferenceDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _id;

	private String _name;

	public CIReferenceDO()
	{
	}

	public CIReferenceDO(String id, String name)
	{
		_id = id;
		_name = name;
	}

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
