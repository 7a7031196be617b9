// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.logging;

import org.apache.log4j.Logger;

/** The logging service, writing through log4j. */
public class LoggingService implements LoggingServiceInterface
{
	@Override
	public LoggerInterface getLogger(String name)
	{
		final Logger log = Logger.getLogger(name);
		return msg -> log.debug(msg);
	}
}
