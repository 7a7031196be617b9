package com.ralnoro.analytics.crm.persistence;

import java.io.Serializable;

/**
 * Base for serializable report resources. The subclass fixes the name, and each subclass supplies
 * the data bytes on demand.
 */
public abstract class MAReportResource implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private String				_name				= null;

	public MAReportResource(String name) {
		_name = name;
	}

	/**
	 * @return the name of the resource
	 */
	public String getResourceName() {
		return _name;
	}

	/**
	 * Returns true if this resource is along the lines of the URL
	 */
	public abstract boolean isReportUrl();

	/**
	 * Returns the resource data that corresponds to this resource's name
	 */
	public abstract byte[] getResourceData();
}
