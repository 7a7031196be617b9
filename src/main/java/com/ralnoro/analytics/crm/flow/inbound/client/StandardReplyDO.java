/*
 * Node data that adds a list of TreatmentDO to the inherited node data; the list is stored as the
 * reference given and is null until set.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.TreatmentDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;

import java.util.List;

public class StandardReplyDO extends NodeDataDO
{
	private static final long serialVersionUID = 1L;

	private List<TreatmentDO> _treatmentList;

	public List<TreatmentDO> getTreatmentList()
	{
		return _treatmentList;
	}

	public void setTreatmentList(List<TreatmentDO> treatmentList)
	{
		_treatmentList = treatmentList;
	}
}
