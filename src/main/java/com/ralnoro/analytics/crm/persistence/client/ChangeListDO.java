package com.ralnoro.analytics.crm.persistence.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of changes to apply to stored objects (MAPOHelper.applyChangeList).
 */
public class ChangeListDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private List<ChangeDO> _changes = new ArrayList<ChangeDO>();

	public List<ChangeDO> getChanges()
	{
		return _changes;
	}

	public void setChanges(List<ChangeDO> changes)
	{
		_changes = changes;
	}
}
