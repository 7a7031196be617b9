/*
 * Concise form of a treatment that adds the treatment code to its concise base.
 */
package com.ralnoro.analytics.crm.cm.client;

public class TreatmentConciseInfoDO extends CIConciseInfoDO
{
	private static final long serialVersionUID = 1L;

	private String _code;

	public String getCode()
	{
		return _code;
	}

	public void setCode(String code)
	{
		_code = code;
	}
}
