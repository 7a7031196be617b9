package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * A custom details field: its value, its default value and its data type (3 = boolean).
 */
public class FieldInfoDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private Object _value;
	private Object _defaultValue;
	private int _dataType;

	public Object getValue()
	{
		return _value;
	}

	public void setValue(Object value)
	{
		_value = value;
	}

	public Object getDefaultValue()
	{
		return _defaultValue;
	}

	public void setDefaultValue(Object defaultValue)
	{
		_defaultValue = defaultValue;
	}

	public int getDataType()
	{
		return _dataType;
	}

	public void setDataType(int dataType)
	{
		_dataType = dataType;
	}
}
