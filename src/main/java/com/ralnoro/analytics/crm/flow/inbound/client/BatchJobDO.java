/*
 * Describes a batch job over a flow: id, name and description, the input and output library and
 * table names, an overwrite flag, figures from the last run, a time zone id and a list of global
 * variables. All members are plain accessors with no validation. TestBatchJobDO extends it without
 * adding fields.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.Date;
import java.util.List;

/**
 * A batch job that runs a flow on input tables and writes output tables.
 */
public class BatchJobDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _id;
	private String _name;
	private String _description;
	/**
	 * Library and table names are separate strings; nothing here joins them or checks that either
	 * is set.
	 */
	private String _inputLibName;
	private String _inputTableName;
	private String _outputLibName;
	private String _outputTableName;
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean _overwriteFlag;
	/**
	 * Date is mutable, and the setter and getter pass the same reference through, so changing the
	 * returned object changes the value held here.
	 */
	private Date _lastRunDate;
	private String _lastRunBy;
	/**
	 * Primitive longs, so they read 0 before any run figures are set, which looks the same as a
	 * run with no records.
	 */
	private long _lastRunTotalRecordsIn;
	private long _lastRunTotalRecordsOut;
	private String _timeZoneId;
	/**
	 * Raw List, so its element type is not checked at compile time.
	 */
	private List _globalVars;

	public String getId()
	{
		return _id;
	}

	public void setId(String id)
	{
		_id = id;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public String getInputLibName()
	{
		return _inputLibName;
	}

	public void setInputLibName(String inputLibName)
	{
		_inputLibName = inputLibName;
	}

	public String getInputTableName()
	{
		return _inputTableName;
	}

	public void setInputTableName(String inputTableName)
	{
		_inputTableName = inputTableName;
	}

	public String getOutputLibName()
	{
		return _outputLibName;
	}

	public void setOutputLibName(String outputLibName)
	{
		_outputLibName = outputLibName;
	}

	public String getOutputTableName()
	{
		return _outputTableName;
	}

	public void setOutputTableName(String outputTableName)
	{
		_outputTableName = outputTableName;
	}

	public boolean getOverwriteFlag()
	{
		return _overwriteFlag;
	}

	public void setOverwriteFlag(boolean overwriteFlag)
	{
		_overwriteFlag = overwriteFlag;
	}

	public Date getLastRunDate()
	{
		return _lastRunDate;
	}

	public void setLastRunDate(Date lastRunDate)
	{
		_lastRunDate = lastRunDate;
	}

	public String getLastRunBy()
	{
		return _lastRunBy;
	}

	public void setLastRunBy(String lastRunBy)
	{
		_lastRunBy = lastRunBy;
	}

	public long getLastRunTotalRecordsIn()
	{
		return _lastRunTotalRecordsIn;
	}

	public void setLastRunTotalRecordsIn(long lastRunTotalRecordsIn)
	{
		_lastRunTotalRecordsIn = lastRunTotalRecordsIn;
	}

	public long getLastRunTotalRecordsOut()
	{
		return _lastRunTotalRecordsOut;
	}

	public void setLastRunTotalRecordsOut(long lastRunTotalRecordsOut)
	{
		_lastRunTotalRecordsOut = lastRunTotalRecordsOut;
	}

	public String getTimeZoneId()
	{
		return _timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId)
	{
		_timeZoneId = timeZoneId;
	}

	public List getGlobalVars()
	{
		return _globalVars;
	}

	public void setGlobalVars(List globalVars)
	{
		_globalVars = globalVars;
	}
}
