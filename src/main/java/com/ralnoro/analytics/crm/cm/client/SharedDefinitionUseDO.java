package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * One business context that uses a shared definition, and the user who shared it there.
 */
public class SharedDefinitionUseDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private String _businessContextId;
	private String _user;

	public SharedDefinitionUseDO()
	{
	}

	public String getBusinessContextId()
	{
		return _businessContextId;
	}

	public void setBusinessContextId(String businessContextId)
	{
		_businessContextId = businessContextId;
	}

	public String getUser()
	{
		return _user;
	}

	public void setUser(String user)
	{
		_user = user;
	}

	public SharedDefinitionUseDO(String businessContextId, String user)
	{
		_businessContextId = businessContextId;
		_user = user;
	}
}
