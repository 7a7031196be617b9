/*
 * Holds one use of an export definition: the definition's id, optionally the definition object
 * itself, a destination name and two flags that choose whether automatic and manual control group
 * rows are exported. All fields are set independently; nothing keeps defId and the definition
 * object in step.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * The use of an export definition by a node or a communication definition.
 */
public class ExportDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Can be set without the definition object, which stays null until its own setter is called.
	 */
	private String _defId;
	private ExportDefinitionDO _exportDefinitionDO;
	private String _destinationName;
	private boolean _exportAutoControlGroupRows;
	/**
	 * Defaults to true while the automatic flag defaults to false, so a new instance exports
	 * manual control group rows only.
	 */
	private boolean _exportManualControlGroupRows = true;

	public String getDefId()
	{
		return _defId;
	}

	public void setDefId(String defId)
	{
		_defId = defId;
	}

	public ExportDefinitionDO getExportDefinitionDO()
	{
		return _exportDefinitionDO;
	}

	public void setExportDefinitionDO(ExportDefinitionDO exportDefinitionDO)
	{
		_exportDefinitionDO = exportDefinitionDO;
	}

	public String getDestinationName()
	{
		return _destinationName;
	}

	public void setDestinationName(String destinationName)
	{
		_destinationName = destinationName;
	}

	public boolean isExportAutoControlGroupRows()
	{
		return _exportAutoControlGroupRows;
	}

	public void setExportAutoControlGroupRows(boolean exportAutoControlGroupRows)
	{
		_exportAutoControlGroupRows = exportAutoControlGroupRows;
	}

	public boolean isExportManualControlGroupRows()
	{
		return _exportManualControlGroupRows;
	}

	public void setExportManualControlGroupRows(boolean exportManualControlGroupRows)
	{
		_exportManualControlGroupRows = exportManualControlGroupRows;
	}
}
