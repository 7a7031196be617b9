package com.ralnoro.analytics.crm.persistence;

public class MAReportPDFResource extends MAReportResource {

	private static final long	serialVersionUID	= 1L;

	/**
	 * This is the standard name used for a PDF report resource's name
	 */
	public static final String	PDF_RESOURCE_NAME	= "PDFReport.pdf";

	private byte[]				_data				= null;

	/**
	 * The name is always PDF_RESOURCE_NAME. The data array is stored and later returned as the
	 * same reference.
	 */
	public MAReportPDFResource(byte[] data) {
		super(PDF_RESOURCE_NAME);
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
