package com.ralnoro.analytics.crm.persistence.metadata;

/**
 * Interface describing the behaviors required for ReportExport's.
 */

public interface ReportExportIOInterface extends MASmartObjectIOInterface {

	
}
