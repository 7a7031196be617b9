/*
 * Holds a communication node's data on top of NodeDataDO: its subject, its definition, its
 * audiences, its exports, its seed lists, its schedule and its optimization scores. Each property
 * is stored by reference, with no checks.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.export.client.ExportDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.schedule.client.ScheduleDO;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a communication node of a flow.
 */
public class CommunicationDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set.
	 */
	private String _subjectID;
	private CommunicationDefinitionDO _communicationDefinition;
	/**
	 * Null until set, unlike the seed list ids below.
	 */
	private List<AudienceDO> _audienceList;
	private List<ExportDO> _exportDOList;
	/**
	 * Starts empty, so a new node's seed list ids read as an empty list, not null.
	 */
	private List<String> _seedListIds = new ArrayList<String>();
	private ScheduleDO _schedule;
	/**
	 * Null until set; it holds the score variables used for optimization.
	 */
	private OptimizeDO _optimizeData;

	public String getSubjectID()
	{
		return _subjectID;
	}

	public void setSubjectID(String subjectID)
	{
		_subjectID = subjectID;
	}

	public CommunicationDefinitionDO getCommunicationDefinition()
	{
		return _communicationDefinition;
	}

	public void setCommunicationDefinition(CommunicationDefinitionDO communicationDefinition)
	{
		_communicationDefinition = communicationDefinition;
	}

	public List<AudienceDO> getAudienceList()
	{
		return _audienceList;
	}

	public void setAudienceList(List<AudienceDO> audienceList)
	{
		_audienceList = audienceList;
	}

	public List<ExportDO> getExportDOList()
	{
		return _exportDOList;
	}

	public void setExportDOList(List<ExportDO> exportDOList)
	{
		_exportDOList = exportDOList;
	}

	public List<String> getSeedListIds()
	{
		return _seedListIds;
	}

	public void setSeedListIds(List<String> seedListIds)
	{
		_seedListIds = seedListIds;
	}

	public ScheduleDO getSchedule()
	{
		return _schedule;
	}

	public void setSchedule(ScheduleDO schedule)
	{
		_schedule = schedule;
	}

	public OptimizeDO getOptimizeData()
	{
		return _optimizeData;
	}

	public void setOptimizeData(OptimizeDO optimizeData)
	{
		_optimizeData = optimizeData;
	}
}
