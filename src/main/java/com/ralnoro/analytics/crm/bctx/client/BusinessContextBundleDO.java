/*
 * Pairs a business context with the users and groups assigned to it, so that both travel as one
 * serializable object.
 */
package com.ralnoro.analytics.crm.bctx.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

import java.util.List;

/**
 * A business context with the users and groups assigned to it.
 */
public class BusinessContextBundleDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private BusinessContextDO _businessContext;
	/**
	 * The list may be null until it is set, and the setter stores the caller's list itself.
	 */
	private List<UserAndGroupDO> _userAndGroupAssignments;

	public BusinessContextDO getBusinessContext()
	{
		return _businessContext;
	}

	public void setBusinessContext(BusinessContextDO businessContext)
	{
		_businessContext = businessContext;
	}

	public List<UserAndGroupDO> getUserAndGroupAssignments()
	{
		return _userAndGroupAssignments;
	}

	public void setUserAndGroupAssignments(List<UserAndGroupDO> userAndGroupAssignments)
	{
		_userAndGroupAssignments = userAndGroupAssignments;
	}
}
