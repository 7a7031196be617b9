// Stand-in for the scheduling server's client API: an in-memory replacement, not the real product.
package com.ralnoro.scheduler.api.servers;

import com.ralnoro.scheduler.model.SchedulerException;

/**
 * A client of one scheduling server.
 */
public interface Scheduler
{
	String getClassId();

	boolean isConnected();

	/** Checks the user and password against the server's configured credentials. */
	void makeConnection(String user, String password) throws SchedulerException;

	boolean closeConnection();

	String getName() throws SchedulerException;

	boolean isFileDependenciesEnabled();
}
