package com.ralnoro.analytics.crm.client;

/**
 * Describes one property of a DO class: its name, label and description, the class it belongs to,
 * the default column name when it is exported, and, for substitution properties, the comment
 * (substitution tag) and the suffix written with it.
 */
public class PropInfo extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _name;

	private String _label;

	private String _description;

	private String _dataObjClassName;

	private String _defaultExportColumnName;

	private String _substitutionTag;

	private String _substitutionSuffix;

	public PropInfo()
	{
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getLabel()
	{
		return _label;
	}

	public void setLabel(String label)
	{
		_label = label;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public String getDataObjClassName()
	{
		return _dataObjClassName;
	}

	public void setDataObjClassName(String dataObjClassName)
	{
		_dataObjClassName = dataObjClassName;
	}

	public String getDefaultExportColumnName()
	{
		return _defaultExportColumnName;
	}

	public void setDefaultExportColumnName(String defaultExportColumnName)
	{
		_defaultExportColumnName = defaultExportColumnName;
	}

	public String getSubstitutionTag()
	{
		return _substitutionTag;
	}

	public void setSubstitutionTag(String substitutionTag)
	{
		_substitutionTag = substitutionTag;
	}

	public String getSubstitutionSuffix()
	{
		return _substitutionSuffix;
	}

	public void setSubstitutionSuffix(String substitutionSuffix)
	{
		_substitutionSuffix = substitutionSuffix;
	}
}
