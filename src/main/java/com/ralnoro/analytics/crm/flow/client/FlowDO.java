/*
 * Holds a flow diagram's folder, owner, roles, notes, reference lists, deployment state and test
 * batch jobs as mutable properties on the lockable base. isPreviousTo compares the version number
 * the base class reports with a given dotted version, one part at a time as integers.
 * getFieldsInConciseDO adds only the flow type to the base's concise field names, so the other
 * properties stay out of the concise form.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.flow.inbound.client.TestBatchJobDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

import java.util.List;

/**
 * A flow diagram: its type ("ibFlow" for an inbound diagram), notes, owner and the objects it references.
 * A campaign's diagram is a FlowDO too; its nodes are kept apart from it.
 */
public class FlowDO extends LockableDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * The setter accepts any string; nothing here limits it to known types.
	 */
	private String _flowType;
	private FolderDO _folderDO;
	private String _owner;
	private List<UserAndGroupDO> _userRoles;
	private List<NoteDO> _noteList;
	private List<String> _calculatedItemsReferenced;
	private List<String> _campaignTreatmentSetsReferenced;
	private List<String> _globalVariableReferences;
	private List<String> _identifierReferences;
	private List<String> _implicitProcessReferences;
	private String _deploymentStatus;
	/**
	 * Zero until set.
	 */
	private int _markedForDeploymentVersion;
	private List<TestBatchJobDO> _testBatchJobs;

	/**
	 * @return true when the flow was last saved by a release before the given one: "5.2" is
	 *         previous to "6.1". A flow never saved has no version and is not previous.
	 */
	public boolean isPreviousTo(String version)
	{
		// The version comes from the base class; null or empty means the flow was never saved, so
		// it is not previous.
		String own = getVersionNumber();
		if (own == null || own.length() == 0)
			return false;
		// split takes a regular expression, so the dot is escaped; "5.2" gives the parts 5 and 2.
		String[] ownParts = own.split("\\.");
		// A null argument throws NullPointerException here, but only once the flow has its own
		// version.
		String[] parts = version.split("\\.");
		// Loops to the length of the longer array, and a missing part counts as 0, so "6" and
		// "6.0" compare as equal.
		for (int i = 0; i < Math.max(ownParts.length, parts.length); i++)
		{
			// parseInt throws NumberFormatException on a part that is not a number; comparing
			// numbers makes "5.10" later than "5.9".
			int ownPart = i < ownParts.length ? Integer.parseInt(ownParts[i]) : 0;
			int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
			// The first differing part decides: "5.2" against "6.1" stops at index 0 with 5 < 6
			// and returns true, while "6.2" against "6.1" returns false at index 1.
			if (ownPart != part)
				return ownPart < part;
		}
		// Every part matched, so the versions are the same and the flow is not previous.
		return false;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		// Extends the list the base returns with flowType, which must match the getFlowType
		// property name.
		List<String> names = super.getFieldsInConciseDO();
		names.add("flowType");
		return names;
	}

	public String getFlowType()
	{
		return _flowType;
	}

	public void setFlowType(String flowType)
	{
		_flowType = flowType;
	}

	public FolderDO getFolderDO()
	{
		return _folderDO;
	}

	public void setFolderDO(FolderDO folderDO)
	{
		_folderDO = folderDO;
	}

	public String getOwner()
	{
		return _owner;
	}

	public void setOwner(String owner)
	{
		_owner = owner;
	}

	public List<UserAndGroupDO> getUserRoles()
	{
		return _userRoles;
	}

	public void setUserRoles(List<UserAndGroupDO> userRoles)
	{
		_userRoles = userRoles;
	}

	public List<NoteDO> getNoteList()
	{
		return _noteList;
	}

	public void setNoteList(List<NoteDO> noteList)
	{
		_noteList = noteList;
	}

	public List<String> getCalculatedItemsReferenced()
	{
		return _calculatedItemsReferenced;
	}

	public void setCalculatedItemsReferenced(List<String> calculatedItemsReferenced)
	{
		_calculatedItemsReferenced = calculatedItemsReferenced;
	}

	public List<String> getCampaignTreatmentSetsReferenced()
	{
		return _campaignTreatmentSetsReferenced;
	}

	public void setCampaignTreatmentSetsReferenced(List<String> campaignTreatmentSetsReferenced)
	{
		_campaignTreatmentSetsReferenced = campaignTreatmentSetsReferenced;
	}

	public List<String> getGlobalVariableReferences()
	{
		return _globalVariableReferences;
	}

	public void setGlobalVariableReferences(List<String> globalVariableReferences)
	{
		_globalVariableReferences = globalVariableReferences;
	}

	public List<String> getIdentifierReferences()
	{
		return _identifierReferences;
	}

	public void setIdentifierReferences(List<String> identifierReferences)
	{
		_identifierReferences = identifierReferences;
	}

	public List<String> getImplicitProcessReferences()
	{
		return _implicitProcessReferences;
	}

	public void setImplicitProcessReferences(List<String> implicitProcessReferences)
	{
		_implicitProcessReferences = implicitProcessReferences;
	}

	public String getDeploymentStatus()
	{
		return _deploymentStatus;
	}

	public void setDeploymentStatus(String deploymentStatus)
	{
		_deploymentStatus = deploymentStatus;
	}

	public int getMarkedForDeploymentVersion()
	{
		return _markedForDeploymentVersion;
	}

	public void setMarkedForDeploymentVersion(int markedForDeploymentVersion)
	{
		_markedForDeploymentVersion = markedForDeploymentVersion;
	}

	public List<TestBatchJobDO> getTestBatchJobs()
	{
		return _testBatchJobs;
	}

	public void setTestBatchJobs(List<TestBatchJobDO> testBatchJobs)
	{
		_testBatchJobs = testBatchJobs;
	}
}
