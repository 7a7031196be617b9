package com.ralnoro.ci.services.common.permissions;

import java.util.ArrayList;
import java.util.List;

public class GroupSubjectVO extends BaseAccessControlSubjectVO
{
	/** Whether the group was reached as a member of another group. */
	public boolean isInherited;
	/** Names of the group's direct members, roles left out. */
	public List<String> members = new ArrayList<String>();
}
