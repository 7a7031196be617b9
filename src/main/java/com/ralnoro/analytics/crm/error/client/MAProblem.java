package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;

/**
 * One problem of a ProblemReport: its kind (e.g. "appException", "userException"), its error code,
 * the id and name of the object concerned and the arguments of the error message.
 */
public class MAProblem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _kind;

	private ErrorCode _errorCode;

	private String _id;

	private String _name;

	private String[] _args;

	public MAProblem(String kind, ErrorCode errorCode, String id, String name, String... args)
	{
		_kind = kind;
		_errorCode = errorCode;
		_id = id;
		_name = name;
		_args = args;
	}

	public String getKind()
	{
		return _kind;
	}

	public ErrorCode getErrorCode()
	{
		return _errorCode;
	}

	public String getId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public String[] getArgs()
	{
		return _args;
	}
}
