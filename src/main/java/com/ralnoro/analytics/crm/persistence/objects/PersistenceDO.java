/*
 * A BaseDO that carries a list of data objects to persist, set through its constructor or its
 * setter.
 */
package com.ralnoro.analytics.crm.persistence.objects;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.List;

public class PersistenceDO extends BaseDO
{
	private static final long serialVersionUID = 1L;
	private List _doListToPersist;
	
	public PersistenceDO(List doListToPersist)
	{
		_doListToPersist=doListToPersist;
	}
	/**
	 * Leaves the list null until setDoListToPersist is called.
	 */
	public PersistenceDO()
	{
		
	}
		
	public void setDoListToPersist(List doListToPersist)
	{
		_doListToPersist = doListToPersist;
	}

	public List getDoListToPersist()
	{
		return _doListToPersist;
	}

	
}
