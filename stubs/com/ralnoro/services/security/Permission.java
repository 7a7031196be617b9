// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.security;

/** One permission of an access control entry: type "GRANT" or "DENY", name such as "ReadMetadata". */
public class Permission
{
	private final String _type;
	private final String _name;
	private final String _condition;

	public Permission(String type, String name, String condition)
	{
		_type = type;
		_name = name;
		_condition = condition;
	}

	public String getType()
	{
		return _type;
	}

	public String getName()
	{
		return _name;
	}

	public String getCondition()
	{
		return _condition;
	}
}
