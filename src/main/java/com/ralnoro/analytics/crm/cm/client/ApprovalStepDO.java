/*
 * Holds one approval step: the users and groups that approve it, in a list that may be null until
 * set.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;

import java.util.List;

public class ApprovalStepDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private List<UserAndGroupDO> _approvalUsers;

	public List<UserAndGroupDO> getApprovalUsers()
	{
		return _approvalUsers;
	}

	public void setApprovalUsers(List<UserAndGroupDO> approvalUsers)
	{
		_approvalUsers = approvalUsers;
	}
}
