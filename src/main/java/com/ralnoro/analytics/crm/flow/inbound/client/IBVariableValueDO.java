package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * A value given to a variable: either a constant value or the variable it is taken from (valueTypeVarInfoDO).
 */
public class IBVariableValueDO extends BaseDO
{
	private static final long serialVersionUID = 8L;

	private Object _value;
	private ValueTypeVarInfoDO _valueTypeVarInfoDO;

	public IBVariableValueDO()
	{
	}

	/**
	 * A constant integer value.
	 */
	public IBVariableValueDO(Integer value)
	{
		_value = value;
	}

	public Object getValue()
	{
		return _value;
	}

	public void setValue(Object value)
	{
		_value = value;
	}

	public ValueTypeVarInfoDO getValueTypeVarInfoDO()
	{
		return _valueTypeVarInfoDO;
	}

	public void setValueTypeVarInfoDO(ValueTypeVarInfoDO valueTypeVarInfoDO)
	{
		_valueTypeVarInfoDO = valueTypeVarInfoDO;
	}
}
