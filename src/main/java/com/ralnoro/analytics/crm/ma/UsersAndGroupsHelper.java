package com.ralnoro.analytics.crm.ma;

import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

import java.util.List;

/**
 * Users and groups utilities.
 */
public class UsersAndGroupsHelper
{
	private UsersAndGroupsHelper()
	{
	}

	/**
	 * Merges the permissions of an object (userRoles) into the list of users and groups: an entry with
	 * the same name gets the read and edit permissions of the role, and a role with no entry is added.
	 */
	public static void mergeUserRoles(List<UserAndGroupDO> userRoles, List<UserAndGroupDO> usersAndGroups)
	{
		for (UserAndGroupDO role : userRoles)
		{
			UserAndGroupDO entry = null;
			for (UserAndGroupDO userOrGroup : usersAndGroups)
			{
				if (userOrGroup.getName() != null && userOrGroup.getName().equals(role.getName()))
				{
					entry = userOrGroup;
					break;
				}
			}
			if (null == entry)
			{
				usersAndGroups.add(role);
			}
			else
			{
				entry.setRead(role.getRead());
				entry.setEdit(role.getEdit());
			}
		}
	}
}
