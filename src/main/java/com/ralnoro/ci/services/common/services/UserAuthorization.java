package com.ralnoro.ci.services.common.services;

/**
 * A subject's effective rights on one metadata object, and whether it belongs to the current
 * business context.
 */
public class UserAuthorization
{
	private final String _name;
	private final boolean _bcUser;
	private final boolean _approve;
	private final boolean _viewMetadata;
	private final boolean _editMetadata;

	public UserAuthorization(String name, boolean bcUser, boolean approve, boolean viewMetadata, boolean editMetadata)
	{
		_name = name;
		_bcUser = bcUser;
		_approve = approve;
		_viewMetadata = viewMetadata;
		_editMetadata = editMetadata;
	}

	/** The subject's identity name. */
	public String getName()
	{
		return _name;
	}

	public boolean isBcUser()
	{
		return _bcUser;
	}

	public boolean isApprove()
	{
		return _approve;
	}

	/** ReadMetadata. */
	public boolean isViewMetadata()
	{
		return _viewMetadata;
	}

	/** WriteMetadata. */
	public boolean isEditMetadata()
	{
		return _editMetadata;
	}
}
