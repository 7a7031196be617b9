/*
 * Carries the start and end dates of a schedule; both may be null, and nothing checks that the
 * start comes before the end.
 */
package com.ralnoro.analytics.crm.schedule.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.Date;

public class ScheduleDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private Date _startDate;
	private Date _endDate;

	public Date getStartDate()
	{
		return _startDate;
	}

	public void setStartDate(Date startDate)
	{
		_startDate = startDate;
	}

	public Date getEndDate()
	{
		return _endDate;
	}

	public void setEndDate(Date endDate)
	{
		_endDate = endDate;
	}
}
