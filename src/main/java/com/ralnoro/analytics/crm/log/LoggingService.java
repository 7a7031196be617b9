package com.ralnoro.analytics.crm.log;

import com.ralnoro.analytics.crm.security.client.SID;

import org.apache.log4j.Logger;

/**
 * Hands out logs by name; the log4j configuration decides what is written.
 */
public class LoggingService
{
	private static final LoggingService INSTANCE = new LoggingService();

	private LoggingService()
	{
	}

	public static LoggingService getInstance()
	{
		return INSTANCE;
	}

	public Log getLog(String name)
	{
		return new Log(Logger.getLogger(name), null);
	}

	public Log getLog(Class<?> cls)
	{
		return getLog(cls.getName());
	}

	/**
	 * A log whose messages start with the session id, e.g. "[sid 4711] ...". A null session id
	 * gives a plain log.
	 */
	public Log getLog(SID sessionId, String name)
	{
		return new Log(Logger.getLogger(name), null == sessionId ? null : "[sid " + sessionId.asString() + "] ");
	}
}
