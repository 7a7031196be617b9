package com.ralnoro.analytics.crm.security.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The named permissions a user holds through a role; a user with several roles holds the union.
 */
public class MAUserPermissions implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Set<String> _permissions = new HashSet<String>();

	public Set<String> getPermissions()
	{
		return _permissions;
	}

	/**
	 * Returns new permissions: with combine false, a copy of the other permissions (this one's
	 * when other is null); with combine true, the union of both.
	 */
	public MAUserPermissions getCombinedPermissions(MAUserPermissions other, boolean combine)
	{
		MAUserPermissions result = new MAUserPermissions();
		if (combine || null == other)
		{
			result._permissions.addAll(_permissions);
		}
		if (null != other)
		{
			result._permissions.addAll(other._permissions);
		}
		return result;
	}
}
