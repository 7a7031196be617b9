package com.ralnoro.analytics.crm.persistence.client;

/**
 * Names shared by the persistence layer and its callers.
 */
public interface IOPersistenceConstants
{
	/** The folder of the stored processes marketing automation uses. */
	String MARKETING_AUTOMATION_STORED_PROCESS_FOLDER = "Marketing Automation Stored Processes";
}
