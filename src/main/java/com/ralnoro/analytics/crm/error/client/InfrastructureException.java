package com.ralnoro.analytics.crm.error.client;

/**
 * A failure of a server or service the application depends on.
 */
public class InfrastructureException extends ApplicationException
{
	private static final long serialVersionUID = 1L;

	public InfrastructureException(String message)
	{
		super(message);
	}

	public InfrastructureException(Throwable cause)
	{
		super(cause);
	}

	public InfrastructureException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
