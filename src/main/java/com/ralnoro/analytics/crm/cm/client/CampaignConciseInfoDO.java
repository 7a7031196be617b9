/*
 * Holds a campaign's summary as plain properties on top of CIConciseInfoDO, each with an accessor
 * pair that stores or returns the value with no checks, conversion or copying. It adds the
 * campaign's code and type, its lock and last modifier, its parent group, its status, its approval
 * settings, its event, and its reporting and deployment versions. The lists are raw, so this class
 * does not fix their element types, and each caller must know what it puts in them.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.util.List;

/**
 * The concise form of a campaign, with its flow, approval and deployment data.
 */
public class CampaignConciseInfoDO extends CIConciseInfoDO
{
	/**
	 * Fixed serialization version: a serialized instance is read back only by a class that
	 * declares the same value.
	 */
	private static final long serialVersionUID = 1L;

	private String _code;
	private String _campaignType;
	/**
	 * Starts false, as Java boolean fields do, so a campaign is shown unless setHidden(true) is
	 * called.
	 */
	private boolean _hidden;
	private String _modifiedUser;
	/**
	 * A Long, not a long, so it stays null until a key is set; callers that unbox it must check
	 * for null first.
	 */
	private Long _surrogateKeyNbr;
	private String _lockedBy;
	private String _flowId;
	private String _parentGroupId;
	private String _parentGroupName;
	/**
	 * The parent group is kept three ways: by id, by name and by folder, plus its own surrogate
	 * key below. Nothing here keeps these four values consistent with each other.
	 */
	private FolderDO _parentGroupFolder;
	private Long _parentGroupSurrogateKeyNbr;
	private String _status;
	private String _statusId;
	private String _latestApprovalEntryStatus;
	/**
	 * Defaults to false when never set.
	 */
	private boolean _approvalRequired;
	/**
	 * Null until set; the setter keeps the caller's list itself, so later changes to that list
	 * show through the getter.
	 */
	private List _usersWhoCanApprove;
	private List _groupsWhoCanApprove;
	private List _subjectIds;
	private String _eventName;
	private String _currentReportingVersion;
	private String _deploymentStatus;
	private String _markedForDeploymentVersion;
	/**
	 * Raw list, null until set.
	 */
	private List _inputVariables;

	public String getCode()
	{
		return _code;
	}

	public void setCode(String code)
	{
		_code = code;
	}

	public String getCampaignType()
	{
		return _campaignType;
	}

	public void setCampaignType(String campaignType)
	{
		_campaignType = campaignType;
	}

	public boolean isHidden()
	{
		return _hidden;
	}

	public void setHidden(boolean hidden)
	{
		_hidden = hidden;
	}

	public String getModifiedUser()
	{
		return _modifiedUser;
	}

	public void setModifiedUser(String modifiedUser)
	{
		_modifiedUser = modifiedUser;
	}

	public Long getSurrogateKeyNbr()
	{
		return _surrogateKeyNbr;
	}

	public void setSurrogateKeyNbr(Long surrogateKeyNbr)
	{
		_surrogateKeyNbr = surrogateKeyNbr;
	}

	public String getLockedBy()
	{
		return _lockedBy;
	}

	public void setLockedBy(String lockedBy)
	{
		_lockedBy = lockedBy;
	}

	public String getFlowId()
	{
		return _flowId;
	}

	public void setFlowId(String flowId)
	{
		_flowId = flowId;
	}

	public String getParentGroupId()
	{
		return _parentGroupId;
	}

	public void setParentGroupId(String parentGroupId)
	{
		_parentGroupId = parentGroupId;
	}

	public String getParentGroupName()
	{
		return _parentGroupName;
	}

	public void setParentGroupName(String parentGroupName)
	{
		_parentGroupName = parentGroupName;
	}

	public FolderDO getParentGroupFolder()
	{
		return _parentGroupFolder;
	}

	public void setParentGroupFolder(FolderDO parentGroupFolder)
	{
		_parentGroupFolder = parentGroupFolder;
	}

	public Long getParentGroupSurrogateKeyNbr()
	{
		return _parentGroupSurrogateKeyNbr;
	}

	public void setParentGroupSurrogateKeyNbr(Long parentGroupSurrogateKeyNbr)
	{
		_parentGroupSurrogateKeyNbr = parentGroupSurrogateKeyNbr;
	}

	public String getStatus()
	{
		return _status;
	}

	public void setStatus(String status)
	{
		_status = status;
	}

	public String getStatusId()
	{
		return _statusId;
	}

	public void setStatusId(String statusId)
	{
		_statusId = statusId;
	}

	public String getLatestApprovalEntryStatus()
	{
		return _latestApprovalEntryStatus;
	}

	public void setLatestApprovalEntryStatus(String latestApprovalEntryStatus)
	{
		_latestApprovalEntryStatus = latestApprovalEntryStatus;
	}

	public boolean isApprovalRequired()
	{
		return _approvalRequired;
	}

	public void setApprovalRequired(boolean approvalRequired)
	{
		_approvalRequired = approvalRequired;
	}

	public List getUsersWhoCanApprove()
	{
		return _usersWhoCanApprove;
	}

	public void setUsersWhoCanApprove(List usersWhoCanApprove)
	{
		// Stores the reference and not a copy, so the caller and this object share one list.
		_usersWhoCanApprove = usersWhoCanApprove;
	}

	public List getGroupsWhoCanApprove()
	{
		return _groupsWhoCanApprove;
	}

	public void setGroupsWhoCanApprove(List groupsWhoCanApprove)
	{
		_groupsWhoCanApprove = groupsWhoCanApprove;
	}

	public List getSubjectIds()
	{
		return _subjectIds;
	}

	public void setSubjectIds(List subjectIds)
	{
		_subjectIds = subjectIds;
	}

	public String getEventName()
	{
		return _eventName;
	}

	public void setEventName(String eventName)
	{
		_eventName = eventName;
	}

	public String getCurrentReportingVersion()
	{
		return _currentReportingVersion;
	}

	public void setCurrentReportingVersion(String currentReportingVersion)
	{
		_currentReportingVersion = currentReportingVersion;
	}

	public String getDeploymentStatus()
	{
		return _deploymentStatus;
	}

	public void setDeploymentStatus(String deploymentStatus)
	{
		_deploymentStatus = deploymentStatus;
	}

	public String getMarkedForDeploymentVersion()
	{
		return _markedForDeploymentVersion;
	}

	public void setMarkedForDeploymentVersion(String markedForDeploymentVersion)
	{
		_markedForDeploymentVersion = markedForDeploymentVersion;
	}

	public List getInputVariables()
	{
		return _inputVariables;
	}

	public void setInputVariables(List inputVariables)
	{
		_inputVariables = inputVariables;
	}
}
