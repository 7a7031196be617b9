/*
 * Holds a named image's bytes as a report resource that is never the report URL; getResourceData
 * returns the array given at construction.
 */
package com.ralnoro.analytics.crm.persistence;

public class MAReportImageResource extends MAReportResource {

	private static final long	serialVersionUID	= 1L;

	private byte[]				_data				= null;

	public MAReportImageResource(String name, byte[] data) {
		super(name);
		_data = data;
	}

	@Override
	public boolean isReportUrl() {
		// This does not represent the report URL
		return false;
	}

	@Override
	public byte[] getResourceData() {
		return _data;
	}
}
