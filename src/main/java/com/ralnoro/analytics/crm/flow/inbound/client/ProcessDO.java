/*
 * Adds input and output variable lists, a library name and an int process type to the inherited
 * definition, and lists libName among its substitution properties.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.PropInfo;
import com.ralnoro.analytics.crm.cm.client.DefinitionDO;

import java.util.List;

/**
 * A decision process definition with its input and output variables.
 */
public class ProcessDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private List<IBVariableDO> _inputVariableList;
	private List<IBVariableDO> _outputVariableList;
	private String _libName;
	/**
	 * Reads 0 until set; no range is checked here.
	 */
	private int _processType;

	/**
	 * The library name of the process changes between environments.
	 */
	@Override
	public List<PropInfo> getSubstitutionPropInfos()
	{
		// Starts from the superclass list and appends one PropInfo whose only set property is the
		// name libName, matching the getLibName and setLibName accessors; the same list is
		// returned, one entry longer.
		List<PropInfo> props = super.getSubstitutionPropInfos();
		PropInfo libName = new PropInfo();
		libName.setName("libName");
		props.add(libName);
		return props;
	}

	public List<IBVariableDO> getInputVariableList()
	{
		return _inputVariableList;
	}

	public void setInputVariableList(List<IBVariableDO> inputVariableList)
	{
		_inputVariableList = inputVariableList;
	}

	public List<IBVariableDO> getOutputVariableList()
	{
		return _outputVariableList;
	}

	public void setOutputVariableList(List<IBVariableDO> outputVariableList)
	{
		_outputVariableList = outputVariableList;
	}

	public String getLibName()
	{
		return _libName;
	}

	public void setLibName(String libName)
	{
		_libName = libName;
	}

	public int getProcessType()
	{
		return _processType;
	}

	public void setProcessType(int processType)
	{
		_processType = processType;
	}
}
