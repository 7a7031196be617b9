/*
 * Describes a treatment campaign set: its owner, user roles, creation date, the campaigns it
 * references and those that reference it, a priority list, counts, deployment marks and a
 * surrogate key. Its concise field names are the inherited ones plus four that match
 * TreatmentCampaignSetConciseInfoDO. Every other member is a plain getter or setter, so the lists
 * and the date are held as the references given.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

import java.util.Date;
import java.util.List;

/**
 * A treatment campaign set: the treatment campaigns it references, in priority order, and the decision campaigns that reference it.
 */
public class TreatmentCampaignSetDO extends DefinitionDO
{
	private static final long serialVersionUID = 1L;

	private String _owner;
	private List<UserAndGroupDO> _userRoles;
	/**
	 * Date is mutable and passes through by reference, so changing the returned object changes the
	 * value held here.
	 */
	private Date _creationDate;
	/**
	 * Three parallel string lists; nothing here keeps the priority list in step with the
	 * referenced list or checks for duplicate ids.
	 */
	private List<String> _campaignsReferenced;
	private List<String> _campaignsReferencedBy;
	private List<String> _campaignsReferencedPriority;
	/**
	 * Counts are set on their own; no code here derives them from the list sizes, so a list of 3
	 * ids can sit beside a count of 0 until both are set.
	 */
	private int _campaignsReferencedCount;
	private int _campaignsReferencedByCount;
	private boolean _markedForDeployment;
	private int _markedForDeploymentVersion;
	/**
	 * Boxed, so it is null until set.
	 */
	private Long _surrogateKeyNbr;

	/**
	 * Appends whoModified, markedForDeployment, markedForDeploymentVersion and surrogateKeyNbr to
	 * the superclass names and returns that same list; these are the four properties
	 * TreatmentCampaignSetConciseInfoDO adds.
	 */
	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("whoModified");
		names.add("markedForDeployment");
		names.add("markedForDeploymentVersion");
		names.add("surrogateKeyNbr");
		return names;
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

	public Date getCreationDate()
	{
		return _creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		_creationDate = creationDate;
	}

	public List<String> getCampaignsReferenced()
	{
		return _campaignsReferenced;
	}

	public void setCampaignsReferenced(List<String> campaignsReferenced)
	{
		_campaignsReferenced = campaignsReferenced;
	}

	public List<String> getCampaignsReferencedBy()
	{
		return _campaignsReferencedBy;
	}

	public void setCampaignsReferencedBy(List<String> campaignsReferencedBy)
	{
		_campaignsReferencedBy = campaignsReferencedBy;
	}

	public List<String> getCampaignsReferencedPriority()
	{
		return _campaignsReferencedPriority;
	}

	public void setCampaignsReferencedPriority(List<String> campaignsReferencedPriority)
	{
		_campaignsReferencedPriority = campaignsReferencedPriority;
	}

	public int getCampaignsReferencedCount()
	{
		return _campaignsReferencedCount;
	}

	public void setCampaignsReferencedCount(int campaignsReferencedCount)
	{
		_campaignsReferencedCount = campaignsReferencedCount;
	}

	public int getCampaignsReferencedByCount()
	{
		return _campaignsReferencedByCount;
	}

	public void setCampaignsReferencedByCount(int campaignsReferencedByCount)
	{
		_campaignsReferencedByCount = campaignsReferencedByCount;
	}

	public boolean getMarkedForDeployment()
	{
		return _markedForDeployment;
	}

	public void setMarkedForDeployment(boolean markedForDeployment)
	{
		_markedForDeployment = markedForDeployment;
	}

	public int getMarkedForDeploymentVersion()
	{
		return _markedForDeploymentVersion;
	}

	public void setMarkedForDeploymentVersion(int markedForDeploymentVersion)
	{
		_markedForDeploymentVersion = markedForDeploymentVersion;
	}

	public Long getSurrogateKeyNbr()
	{
		return _surrogateKeyNbr;
	}

	public void setSurrogateKeyNbr(Long surrogateKeyNbr)
	{
		_surrogateKeyNbr = surrogateKeyNbr;
	}
}
