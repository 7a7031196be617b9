package com.ralnoro.analytics.crm.persistence;

import java.io.UnsupportedEncodingException;

/**
 * Wraps an HTML string as a report resource that is always named HTML_RESOURCE_NAME. Unlike the
 * image and PDF resources, it reports itself as the report URL.
 */
public class MAReportHTMLResource extends MAReportResource {

	private static final long	serialVersionUID	= 1L;

	/**
	 * This is the standard name used for an HTML report resource's name
	 */
	public static final String	HTML_RESOURCE_NAME	= "HTMLReport.htm";

	private String				_html				= null;

	public MAReportHTMLResource(String html) {
		super(HTML_RESOURCE_NAME);
		_html = html;
	}

	@Override
	public boolean isReportUrl() {
		// This always represents the report URL
		return true;
	}

	@Override
	public byte[] getResourceData() {
		// A null html string throws NullPointerException here. The bytes are re-encoded on every
		// call.
		try {
			// This always should be encoded with XML UTF-8 for the funny
			// characters
			return _html.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException("UTF-8 encoding is not supported.");
		}
	}
}
