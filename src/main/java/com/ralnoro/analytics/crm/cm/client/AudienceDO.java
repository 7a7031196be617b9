/*
 * Holds a target audience: the treatments offered to it and how they are arbitrated, through an
 * arbitration group and process. It can also cap how many treatments it receives. Every property
 * is stored as given and can be null.
 */
package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ArbitrationGroupDO;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableValueDO;
import com.ralnoro.analytics.crm.flow.inbound.client.ProcessDO;

import java.util.List;

/**
 * A target audience of a communication with its treatments. A null maximumTreatmentsValue means no
 * limit on the number of treatments.
 */
public class AudienceDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * The list is stored as given, without a copy, and may be null until set.
	 */
	private List<TreatmentDO> _treatmentList;
	/**
	 * The group and the process below are set independently; this class does not check that they
	 * fit each other.
	 */
	private ArbitrationGroupDO _arbitrationGroup;
	private ProcessDO _arbitrationProcess;
	private IBVariableValueDO _maximumTreatmentsValue;

	public List<TreatmentDO> getTreatmentList()
	{
		return _treatmentList;
	}

	public void setTreatmentList(List<TreatmentDO> treatmentList)
	{
		_treatmentList = treatmentList;
	}

	public ArbitrationGroupDO getArbitrationGroup()
	{
		return _arbitrationGroup;
	}

	public void setArbitrationGroup(ArbitrationGroupDO arbitrationGroup)
	{
		_arbitrationGroup = arbitrationGroup;
	}

	public ProcessDO getArbitrationProcess()
	{
		return _arbitrationProcess;
	}

	public void setArbitrationProcess(ProcessDO arbitrationProcess)
	{
		_arbitrationProcess = arbitrationProcess;
	}

	public IBVariableValueDO getMaximumTreatmentsValue()
	{
		return _maximumTreatmentsValue;
	}

	public void setMaximumTreatmentsValue(IBVariableValueDO maximumTreatmentsValue)
	{
		_maximumTreatmentsValue = maximumTreatmentsValue;
	}
}
