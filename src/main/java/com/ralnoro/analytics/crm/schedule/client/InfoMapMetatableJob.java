package com.ralnoro.analytics.crm.schedule.client;

/**
 * A job that builds the metadata tables of an information map.
 */
public class InfoMapMetatableJob extends JobDO
{
	private static final long serialVersionUID = 1L;

	private String _infoMapPath;

	public String getInfoMapPath()
	{
		return _infoMapPath;
	}

	public void setInfoMapPath(String infoMapPath)
	{
		_infoMapPath = infoMapPath;
	}
}
