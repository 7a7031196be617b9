package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A definition: a reusable object kept per business context. A shareable definition is stored once
 * as a shared copy (sharedId) that lists the business contexts using it (sharedIn).
 */
public class DefinitionDO extends LockableDO
{
	private static final long serialVersionUID = 1L;

	private String _sharedId;
	private boolean _shared;
	private List<SharedDefinitionUseDO> _sharedIn = new ArrayList<SharedDefinitionUseDO>();
	private String _businessContextId;
	private List _businessContexts = new ArrayList();
	private FolderDO _folder;
	private Date _dateModified;
	private String _whoModified;
	private String _oldID;

	public String getSharedId()
	{
		return _sharedId;
	}

	public void setSharedId(String sharedId)
	{
		_sharedId = sharedId;
	}

	public boolean isShared()
	{
		return _shared;
	}

	public void setShared(boolean shared)
	{
		_shared = shared;
	}

	public List<SharedDefinitionUseDO> getSharedIn()
	{
		return _sharedIn;
	}

	public void setSharedIn(List<SharedDefinitionUseDO> sharedIn)
	{
		_sharedIn = sharedIn;
	}

	public String getBusinessContextId()
	{
		return _businessContextId;
	}

	public void setBusinessContextId(String businessContextId)
	{
		_businessContextId = businessContextId;
	}

	public List getBusinessContexts()
	{
		return _businessContexts;
	}

	public void setBusinessContexts(List businessContexts)
	{
		_businessContexts = businessContexts;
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

	public String getWhoModified()
	{
		return _whoModified;
	}

	public void setWhoModified(String whoModified)
	{
		_whoModified = whoModified;
	}

	public String getOldID()
	{
		return _oldID;
	}

	public void setOldID(String oldID)
	{
		_oldID = oldID;
	}

	/**
	 * Records that the business context uses the shared copy of this definition; with more than one
	 * user the definition counts as shared.
	 */
	public void addShared(String businessContextId, String user)
	{
		_sharedIn.add(new SharedDefinitionUseDO(businessContextId, user));
		_shared = _sharedIn.size() > 1;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("businessContextId");
		names.add("folder");
		return names;
	}
}
