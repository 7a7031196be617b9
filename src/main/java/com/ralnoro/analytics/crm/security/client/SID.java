package com.ralnoro.analytics.crm.security.client;

import java.io.Serializable;

/**
 * The id of a user's session. Two SIDs are equal when their strings are.
 */
public class SID implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _id;

	public SID(String id)
	{
		_id = id;
	}

	public String asString()
	{
		return _id;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof SID && String.valueOf(_id).equals(String.valueOf(((SID) o)._id));
	}

	@Override
	public int hashCode()
	{
		return String.valueOf(_id).hashCode();
	}

	@Override
	public String toString()
	{
		return _id;
	}
}
