/*
 * Holds the full campaign of a flow, which has a lock through LockableDO, and tells the
 * persistence layer which of its properties go into the concise metadata and which are never
 * stored. getDecisionCampaignType has no field behind it; it derives its value from the campaign
 * type through CampaignDOHelper. getTreatmentDOFromUniverse looks up a treatment by id in the
 * treatment list.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.util.Date;
import java.util.List;

/**
 * The campaign data of a campaign flow. campaignType is "selectionCampaign", "decisionCampaign" or
 * "treatmentCampaign". The treatment universe holds the treatments the campaign may use. The date
 * modified is renewed on save unless dateModifiedCorrect is set.
 */
public class CampaignDO extends LockableDO
{
	private static final long serialVersionUID = 1L;

	private String _code;
	/**
	 * Defaults to "selectionCampaign", so a new object has a type before setCampaignType is ever
	 * called.
	 */
	private String _campaignType = "selectionCampaign";
	private String _businessContextId;
	private String _campaignStatus;
	private String _campaignStatusName;
	private boolean _hidden;
	private CampaignDefinitionDO _definition;
	private FolderDO _folder;
	private Date _dateModified;
	/**
	 * Starts false, so by default the stored date modified is not taken as already correct.
	 */
	private boolean _dateModifiedCorrect;
	private String _modifiedUser;
	private Long _surrogateKeyNbr;
	private String _userUIRole;
	private String _parentGroupId;
	private String _parentGroupName;
	private FolderDO _parentGroupFolder;
	private Long _parentGroupSurrogateKeyNbr;
	/**
	 * An int, so it reads 0 until set, never null.
	 */
	private int _currentReportingVersionNumber;
	private ApprovalStepDO _approvalStep;
	private VersionEntryDO _latestApprovalEntry;
	/**
	 * Null until set; getTreatmentDOFromUniverse treats null as having no treatments.
	 */
	private List<TreatmentDO> _treatmentUniverse;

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

	/**
	 * @return the kind of campaign as CampaignDOHelper.getCampaignType gives it; kept in the concise
	 *         metadata, where the search for treatment campaigns looks for "decisionTreatmentCampaign"
	 */
	public String getDecisionCampaignType()
	{
		// CampaignDOHelper turns "treatmentCampaign" into "decisionTreatmentCampaign" and returns
		// every other type unchanged. For example, the default "selectionCampaign" comes back as
		// is, and a null type comes back as null.
		return CampaignDOHelper.getCampaignType(this);
	}

	/**
	 * @return the id of the business context the campaign belongs to; kept in the concise metadata,
	 *         where the business context searches look for it
	 */
	public String getBusinessContextId()
	{
		return _businessContextId;
	}

	public void setBusinessContextId(String businessContextId)
	{
		_businessContextId = businessContextId;
	}

	public String getCampaignStatus()
	{
		return _campaignStatus;
	}

	public void setCampaignStatus(String campaignStatus)
	{
		_campaignStatus = campaignStatus;
	}

	public String getCampaignStatusName()
	{
		return _campaignStatusName;
	}

	public void setCampaignStatusName(String campaignStatusName)
	{
		_campaignStatusName = campaignStatusName;
	}

	public boolean isHidden()
	{
		return _hidden;
	}

	public void setHidden(boolean hidden)
	{
		_hidden = hidden;
	}

	public CampaignDefinitionDO getDefinition()
	{
		return _definition;
	}

	public void setDefinition(CampaignDefinitionDO definition)
	{
		_definition = definition;
	}

	public FolderDO getFolder()
	{
		return _folder;
	}

	public void setFolder(FolderDO folder)
	{
		_folder = folder;
	}

	public Date getDateModified()
	{
		return _dateModified;
	}

	public void setDateModified(Date dateModified)
	{
		_dateModified = dateModified;
	}

	public boolean isDateModifiedCorrect()
	{
		return _dateModifiedCorrect;
	}

	public void setDateModifiedCorrect(boolean dateModifiedCorrect)
	{
		_dateModifiedCorrect = dateModifiedCorrect;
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

	public String getUserUIRole()
	{
		return _userUIRole;
	}

	public void setUserUIRole(String userUIRole)
	{
		_userUIRole = userUIRole;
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

	public int getCurrentReportingVersionNumber()
	{
		return _currentReportingVersionNumber;
	}

	public void setCurrentReportingVersionNumber(int currentReportingVersionNumber)
	{
		_currentReportingVersionNumber = currentReportingVersionNumber;
	}

	public ApprovalStepDO getApprovalStep()
	{
		return _approvalStep;
	}

	public void setApprovalStep(ApprovalStepDO approvalStep)
	{
		_approvalStep = approvalStep;
	}

	public VersionEntryDO getLatestApprovalEntry()
	{
		return _latestApprovalEntry;
	}

	public void setLatestApprovalEntry(VersionEntryDO latestApprovalEntry)
	{
		_latestApprovalEntry = latestApprovalEntry;
	}

	public List<TreatmentDO> getTreatmentUniverse()
	{
		return _treatmentUniverse;
	}

	public void setTreatmentUniverse(List<TreatmentDO> treatmentUniverse)
	{
		_treatmentUniverse = treatmentUniverse;
	}

	/**
	 * @return the treatment of the universe with the given id, or null
	 */
	public TreatmentDO getTreatmentDOFromUniverse(String id)
	{
		// A null universe skips the scan and returns null.
		if (null != _treatmentUniverse)
		{
			// Linear scan in list order. With duplicate ids the first match wins, and null entries
			// are skipped.
			for (TreatmentDO treatment : _treatmentUniverse)
			{
				// A null id never matches, so it always leads to the null return.
				if (null != treatment && null != id && id.equals(treatment.getId()))
				{
					return treatment;
				}
			}
		}
		return null;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		// Extends the superclass list in place, so that list must be modifiable. The names are
		// bean property names; decisionCampaignType is read through its getter even though it has
		// no field.
		List<String> names = super.getFieldsInConciseDO();
		names.add("code");
		names.add("campaignType");
		names.add("businessContextId");
		names.add("decisionCampaignType");
		names.add("hidden");
		names.add("dateModified");
		names.add("modifiedUser");
		names.add("surrogateKeyNbr");
		return names;
	}

	@Override
	public List<String> getFieldsToNotPersist()
	{
		List<String> names = super.getFieldsToNotPersist();
		// userUIRole is left out of persistence, so it has to be filled in again after each load.
		names.add("userUIRole");
		return names;
	}
}
