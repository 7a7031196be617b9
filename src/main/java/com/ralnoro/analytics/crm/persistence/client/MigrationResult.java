package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.error.client.ProblemReport;

import java.io.Serializable;

/**
 * The outcome of migrating one data object from the previous release: the run's force and test
 * flags, the old and new names, whether it succeeded, whether the object already existed and was
 * saved, its business context, and the problems met.
 */
public class MigrationResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean _force;

	private boolean _test;

	private String _oldName;

	private String _newName;

	private boolean _success;

	private boolean _preexisting;

	private boolean _saved;

	private String _businessContextName;

	private ProblemReport _problemReport;

	public MigrationResult(boolean force, boolean test, String oldName, String newName, boolean success,
			boolean preexisting, boolean saved, String businessContextName, ProblemReport problemReport)
	{
		_force = force;
		_test = test;
		_oldName = oldName;
		_newName = newName;
		_success = success;
		_preexisting = preexisting;
		_saved = saved;
		_businessContextName = businessContextName;
		_problemReport = problemReport;
	}

	public boolean isForce()
	{
		return _force;
	}

	public boolean isTest()
	{
		return _test;
	}

	public String getOldName()
	{
		return _oldName;
	}

	public String getNewName()
	{
		return _newName;
	}

	public boolean isSuccess()
	{
		return _success;
	}

	public boolean isPreexisting()
	{
		return _preexisting;
	}

	public boolean isSaved()
	{
		return _saved;
	}

	public String getBusinessContextName()
	{
		return _businessContextName;
	}

	/**
	 * @return the problems met, or null when there were none to report
	 */
	public ProblemReport getProblemReport()
	{
		return _problemReport;
	}
}
