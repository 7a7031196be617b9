/*
 * Identifies one exported field by its unique name, together with its field name, a treatment
 * code, a treatment id and a step id. All five are independent mutable strings, null until set.
 */
package com.ralnoro.analytics.crm.export.client;

import com.ralnoro.analytics.crm.client.BaseDO;

/**
 * The key of an exported field: uniqueName is the DO class name followed by the property name.
 */
public class ExportFieldKeyDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here checks that the value follows the form the class comment gives; the setter
	 * stores any string.
	 */
	private String _uniqueName;
	private String _fieldName;
	private String _treatmentCode;
	private String _treatmentId;
	private String _stepId;

	public String getUniqueName()
	{
		return _uniqueName;
	}

	public void setUniqueName(String uniqueName)
	{
		_uniqueName = uniqueName;
	}

	public String getFieldName()
	{
		return _fieldName;
	}

	public void setFieldName(String fieldName)
	{
		_fieldName = fieldName;
	}

	public String getTreatmentCode()
	{
		return _treatmentCode;
	}

	public void setTreatmentCode(String treatmentCode)
	{
		_treatmentCode = treatmentCode;
	}

	public String getTreatmentId()
	{
		return _treatmentId;
	}

	public void setTreatmentId(String treatmentId)
	{
		_treatmentId = treatmentId;
	}

	public String getStepId()
	{
		return _stepId;
	}

	public void setStepId(String stepId)
	{
		_stepId = stepId;
	}
}
