package com.ralnoro.analytics.crm.cm.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.Date;

/**
 * How an object came into this system by import: when, and by which kind of client (5 = Integration
 * Utilities, 9 = SMC Folder View).
 */
public class ImportDetailsDO extends BaseDO
{
	private static final long serialVersionUID = 1L;

	private Date _dateImported;
	private int _clientType;

	public Date getDateImported()
	{
		return _dateImported;
	}

	public void setDateImported(Date dateImported)
	{
		_dateImported = dateImported;
	}

	public int getClientType()
	{
		return _clientType;
	}

	public void setClientType(int clientType)
	{
		_clientType = clientType;
	}
}
