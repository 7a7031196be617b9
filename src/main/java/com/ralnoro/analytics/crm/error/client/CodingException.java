package com.ralnoro.analytics.crm.error.client;

/**
 * A programming error: the code was used in a way it does not support.
 */
public class CodingException extends ApplicationException
{
	private static final long serialVersionUID = 1L;

	public CodingException(String message)
	{
		super(message);
	}
}
