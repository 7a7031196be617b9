/*
 * Pairs a process variable name with an IdentifierDO.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.List;

/**
 * An input or output variable of a decision process or flow.
 */
public class IBVariableDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _processVariableName;
	/**
	 * Held as the full IdentifierDO, not as an id string.
	 */
	private IdentifierDO _identifier;

	/**
	 * Appends processVariableName to the names the superclass lists and returns that same list;
	 * the identifier is not among the names added.
	 */
	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("processVariableName");
		return names;
	}

	public String getProcessVariableName()
	{
		return _processVariableName;
	}

	public void setProcessVariableName(String processVariableName)
	{
		_processVariableName = processVariableName;
	}

	public IdentifierDO getIdentifier()
	{
		return _identifier;
	}

	public void setIdentifier(IdentifierDO identifier)
	{
		_identifier = identifier;
	}
}
