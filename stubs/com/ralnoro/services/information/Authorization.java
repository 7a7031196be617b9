// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

/**
 * One authorization on a resource: identity (type "Person" or "IdentityGroup", name), action
 * ("ReadMetadata", ...), source (1 = explicit on the resource, 2 = from an access control template,
 * 3 = inherited) and type ("Grant", "Deny", or "Remove" when handed to setAuthorizationsOnObj).
 */
public class Authorization
{
	private final String _identType;
	private final String _identName;
	private final String _authAction;
	private final int _authSource;
	private String _authType;
	private final String _conditions;

	public Authorization(String identType, String identName, String authAction, int authSource, String authType, String conditions)
	{
		_identType = identType;
		_identName = identName;
		_authAction = authAction;
		_authSource = authSource;
		_authType = authType;
		_conditions = conditions;
	}

	public String getIdentType()
	{
		return _identType;
	}

	public String getIdentName()
	{
		return _identName;
	}

	public String getAuthAction()
	{
		return _authAction;
	}

	public int getAuthSource()
	{
		return _authSource;
	}

	public String getAuthType()
	{
		return _authType;
	}

	public void setAuthType(String authType)
	{
		_authType = authType;
	}

	public String getConditions()
	{
		return _conditions;
	}
}
