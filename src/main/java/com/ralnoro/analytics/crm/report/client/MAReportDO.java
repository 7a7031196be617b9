package com.ralnoro.analytics.crm.report.client;

import com.ralnoro.analytics.crm.client.CIReferenceDO;
import com.ralnoro.analytics.crm.client.LockableDO;

import java.util.List;

/**
 * A report document about a flow (the target).
 */
public class MAReportDO extends LockableDO
{
	private static final long serialVersionUID = 1L;

	private CIReferenceDO _target;
	private String _reportUrl;
	private String _businessContextId;

	public CIReferenceDO getTarget()
	{
		return _target;
	}

	public void setTarget(CIReferenceDO target)
	{
		_target = target;
	}

	public String getReportUrl()
	{
		return _reportUrl;
	}

	public void setReportUrl(String reportUrl)
	{
		_reportUrl = reportUrl;
	}

	/**
	 * @return the id of the business context the report belongs to; kept in the concise metadata,
	 *         where the search for the reports of a business context looks for it
	 */
	public String getBusinessContextId()
	{
		return _businessContextId;
	}

	public void setBusinessContextId(String businessContextId)
	{
		_businessContextId = businessContextId;
	}

	@Override
	public List<String> getFieldsInConciseDO()
	{
		List<String> names = super.getFieldsInConciseDO();
		names.add("reportUrl");
		names.add("businessContextId");
		return names;
	}
}
