/*
 * Holds one user or group, the permission flags it has on an object, and a group's member names.
 * It is filled either through the setters or through the seven-argument constructor.
 * UsersAndGroupsHelper.mergeUserRoles matches entries by getName and copies only read and edit
 * from one entry onto another, so approve and the other flags of a matched entry keep their old
 * values.
 */
package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.ArrayList;
import java.util.List;

/**
 * A user or group with its permissions on an object. members holds the names of a group's members.
 */
public class UserAndGroupDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _id;
	private String _name;
	private String _displayName;
	private boolean _isAGroup;
	private boolean _read;
	private boolean _edit;
	private boolean _approve;
	private boolean _isInherited;
	private boolean _canBeEdited;
	private boolean _memberOfCurrentBC;
	/**
	 * Starts as an empty mutable list so addMember works on a new object; setMembers replaces it
	 * with the caller's list, and after setMembers(null) addMember throws a NullPointerException.
	 */
	private List<String> _members = new ArrayList<String>();

	public UserAndGroupDO()
	{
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

	public String getDisplayName()
	{
		return _displayName;
	}

	public void setDisplayName(String displayName)
	{
		_displayName = displayName;
	}

	public boolean getIsAGroup()
	{
		return _isAGroup;
	}

	public void setIsAGroup(boolean isAGroup)
	{
		_isAGroup = isAGroup;
	}

	public boolean getRead()
	{
		return _read;
	}

	public void setRead(boolean read)
	{
		_read = read;
	}

	public boolean getEdit()
	{
		return _edit;
	}

	public void setEdit(boolean edit)
	{
		_edit = edit;
	}

	public boolean getApprove()
	{
		return _approve;
	}

	public void setApprove(boolean approve)
	{
		_approve = approve;
	}

	public boolean getIsInherited()
	{
		return _isInherited;
	}

	public void setIsInherited(boolean isInherited)
	{
		_isInherited = isInherited;
	}

	public boolean getCanBeEdited()
	{
		return _canBeEdited;
	}

	public void setCanBeEdited(boolean canBeEdited)
	{
		_canBeEdited = canBeEdited;
	}

	public boolean getMemberOfCurrentBC()
	{
		return _memberOfCurrentBC;
	}

	public void setMemberOfCurrentBC(boolean memberOfCurrentBC)
	{
		_memberOfCurrentBC = memberOfCurrentBC;
	}

	public List<String> getMembers()
	{
		return _members;
	}

	public void setMembers(List<String> members)
	{
		_members = members;
	}

	/**
	 * Leaves isInherited, canBeEdited and memberOfCurrentBC false and members empty; note that id
	 * is the last argument, after isAGroup, not the first.
	 */
	public UserAndGroupDO(String name, String displayName, boolean read, boolean edit, boolean approve, boolean isAGroup, String id)
	{
		_name = name;
		_displayName = displayName;
		_read = read;
		_edit = edit;
		_approve = approve;
		_isAGroup = isAGroup;
		_id = id;
	}

	public void addMember(String member)
	{
		_members.add(member);
	}
}
