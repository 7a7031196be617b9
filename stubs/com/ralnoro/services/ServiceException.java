// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services;

public class ServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ServiceException(String msg)
	{
		super(msg);
	}

	public ServiceException(Throwable cause)
	{
		super(cause);
	}

	public ServiceException(Throwable cause, String msg)
	{
		super(msg, cause);
	}
}
