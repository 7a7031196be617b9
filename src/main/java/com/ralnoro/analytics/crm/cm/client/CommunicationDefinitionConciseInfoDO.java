/*
 * Carries a communication definition's summary on top of CIConciseInfoDO: its info map URL, its
 * subject id, its export definition ids and its seed list ids.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.List;

public class CommunicationDefinitionConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _infoMapUrl;
	private String _subjectId;
	/**
	 * Raw lists, null until set; the caller decides their element types.
	 */
	private List _exportDefinitionIds;
	private List _seedListIds;

	public String getInfoMapUrl()
	{
		return _infoMapUrl;
	}

	public void setInfoMapUrl(String infoMapUrl)
	{
		_infoMapUrl = infoMapUrl;
	}

	public String getSubjectId()
	{
		return _subjectId;
	}

	public void setSubjectId(String subjectId)
	{
		_subjectId = subjectId;
	}

	public List getExportDefinitionIds()
	{
		return _exportDefinitionIds;
	}

	public void setExportDefinitionIds(List exportDefinitionIds)
	{
		_exportDefinitionIds = exportDefinitionIds;
	}

	public List getSeedListIds()
	{
		return _seedListIds;
	}

	public void setSeedListIds(List seedListIds)
	{
		_seedListIds = seedListIds;
	}
}
