package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;

/**
 * An error the user can act on: an error code with its message arguments, or a report of problems.
 */
public class UserException extends ApplicationException
{
	private static final long serialVersionUID = 1L;

	private ProblemReport _problemReport;

	public UserException(ErrorCode errorCode)
	{
		super(errorCode);
	}

	/**
	 * The error code is the one of the report's first problem.
	 */
	public UserException(ProblemReport problemReport)
	{
		super(ProblemReport.hasProblems(problemReport) ? problemReport.getProblems().get(0).getErrorCode() : null, null, null);
		_problemReport = problemReport;
	}

	/**
	 * @param arg the single argument of the error code's message
	 */
	public UserException(ErrorCode errorCode, String arg)
	{
		super(errorCode, new Serializable[] { arg }, null);
	}

	public UserException(ErrorCode errorCode, Serializable[] args)
	{
		super(errorCode, args, null);
	}

	public UserException(ErrorCode errorCode, String arg, Throwable cause)
	{
		super(errorCode, new Serializable[] { arg }, cause);
	}

	public UserException(ErrorCode errorCode, Serializable[] args, Throwable cause)
	{
		super(errorCode, args, cause);
	}

	/**
	 * @return the report given to the constructor, or null
	 */
	public ProblemReport getProblemReport()
	{
		return _problemReport;
	}
}
