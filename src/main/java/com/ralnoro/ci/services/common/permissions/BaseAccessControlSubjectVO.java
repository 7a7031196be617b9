package com.ralnoro.ci.services.common.permissions;

/**
 * A user or group that can be given access to the application's objects.
 */
public class BaseAccessControlSubjectVO
{
	/** The identity's name in the metadata server. */
	public String id;
	public String displayName;
	/** Whether the subject belongs to the current business context. */
	public boolean memberOfCurrentBC;
}
