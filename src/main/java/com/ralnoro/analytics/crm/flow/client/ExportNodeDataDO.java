/*
 * Holds the export uses of a flow node as a list of ExportDO entries, null until set and replaced
 * whole by the setter.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.export.client.ExportDO;

import java.util.List;

public class ExportNodeDataDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private List<ExportDO> _exportDOList;

	public List<ExportDO> getExportDOList()
	{
		return _exportDOList;
	}

	public void setExportDOList(List<ExportDO> exportDOList)
	{
		_exportDOList = exportDOList;
	}
}
