package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The checked exception of the application. It carries a message, a cause, or an error code with
 * its message arguments.
 */
public class ApplicationException extends Exception
{
	private static final long serialVersionUID = 1L;

	private ErrorCode _errorCode;

	private Serializable[] _args;

	/**
	 * Takes any character sequence, so a StringBuilder can be passed as it is.
	 */
	public ApplicationException(CharSequence message)
	{
		super(null == message ? null : message.toString());
	}

	public ApplicationException(Throwable cause)
	{
		super(cause);
	}

	public ApplicationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ApplicationException(ErrorCode errorCode)
	{
		this(errorCode, null, null);
	}

	/**
	 * The message is the error code followed by its arguments, e.g. "OBJECTALREADYEXISTS [Offer]".
	 */
	protected ApplicationException(ErrorCode errorCode, Serializable[] args, Throwable cause)
	{
		super(errorCode + (null == args ? "" : " " + Arrays.toString(args)), cause);
		_errorCode = errorCode;
		_args = args;
	}

	/**
	 * @return the error code, or null when the exception was made from a message or a cause
	 */
	public ErrorCode getErrorCode()
	{
		return _errorCode;
	}

	/**
	 * @return the arguments of the error code's message, or null
	 */
	public Serializable[] getArgs()
	{
		return _args;
	}
}
