/*
 * Describes a stored process for use in a flow: its id, folder, name, description, streams, prompt
 * values, permitted input and output subjects, output cell counts and two flags. All members are
 * plain accessors with no checks, so any relation between the values is left to the code that
 * fills them. The setters store the lists they are given as the same references, and the getters
 * hand those references back.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.prompts.PromptValues;

import java.util.List;

/**
 * Details of a stored process usable in a flow.
 */
public class StoredProcDetailDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the string given; no format is checked.
	 */
	private String _omrId;
	private FolderDO _folder;
	private String _name;
	private String _description;
	private List<String> _streams;
	private PromptValues _promptValues;
	/**
	 * Raw List types, so element types are not checked at compile time and callers must cast the
	 * elements they read.
	 */
	private List _permissibleInputSubjects;
	private List _permissibleOutputSubjects;
	private boolean _macroVarMATable;
	/**
	 * Three separate ints; nothing here keeps min at most the number and the number at most max,
	 * so for example min 2, number 5, max 3 is accepted as set.
	 */
	private int _minNumberOfOutputCells;
	private int _numberOfOutputCells;
	private int _maxNumberOfOutputCells;
	/**
	 * A primitive, like the other flag, so it reads false until set.
	 */
	private boolean _cdmReadOnly;

	public String getOmrId()
	{
		return _omrId;
	}

	public void setOmrId(String omrId)
	{
		_omrId = omrId;
	}

	public FolderDO getFolder()
	{
		return _folder;
	}

	public void setFolder(FolderDO folder)
	{
		_folder = folder;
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

	public List<String> getStreams()
	{
		return _streams;
	}

	public void setStreams(List<String> streams)
	{
		_streams = streams;
	}

	public PromptValues getPromptValues()
	{
		return _promptValues;
	}

	public void setPromptValues(PromptValues promptValues)
	{
		_promptValues = promptValues;
	}

	public List getPermissibleInputSubjects()
	{
		return _permissibleInputSubjects;
	}

	public void setPermissibleInputSubjects(List permissibleInputSubjects)
	{
		_permissibleInputSubjects = permissibleInputSubjects;
	}

	public List getPermissibleOutputSubjects()
	{
		return _permissibleOutputSubjects;
	}

	public void setPermissibleOutputSubjects(List permissibleOutputSubjects)
	{
		_permissibleOutputSubjects = permissibleOutputSubjects;
	}

	public boolean isMacroVarMATable()
	{
		return _macroVarMATable;
	}

	public void setMacroVarMATable(boolean macroVarMATable)
	{
		_macroVarMATable = macroVarMATable;
	}

	public int getMinNumberOfOutputCells()
	{
		return _minNumberOfOutputCells;
	}

	public void setMinNumberOfOutputCells(int minNumberOfOutputCells)
	{
		_minNumberOfOutputCells = minNumberOfOutputCells;
	}

	public int getNumberOfOutputCells()
	{
		return _numberOfOutputCells;
	}

	public void setNumberOfOutputCells(int numberOfOutputCells)
	{
		_numberOfOutputCells = numberOfOutputCells;
	}

	public int getMaxNumberOfOutputCells()
	{
		return _maxNumberOfOutputCells;
	}

	public void setMaxNumberOfOutputCells(int maxNumberOfOutputCells)
	{
		_maxNumberOfOutputCells = maxNumberOfOutputCells;
	}

	public boolean isCdmReadOnly()
	{
		return _cdmReadOnly;
	}

	public void setCdmReadOnly(boolean cdmReadOnly)
	{
		_cdmReadOnly = cdmReadOnly;
	}
}
