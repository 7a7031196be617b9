package com.ralnoro.analytics.crm.util.client;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

/**
 * Checks and cleans the names of objects.
 */
public interface CINameValidator
{
	/**
	 * @return the name made usable as a physical (data mart) name
	 * @throws ApplicationException when the name cannot be cleaned
	 */
	String cleanRDMName(String name) throws ApplicationException;
}
