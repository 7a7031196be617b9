package com.ralnoro.analytics.crm.log;

import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A log over a log4j logger. A log made for a session puts the session id in front of every
 * message. Debug output has detail levels: levels up to 5 are written at DEBUG, higher levels at
 * TRACE.
 */
public class Log
{
	private static final int HIGHEST_DEBUG_LEVEL = 5;

	private Logger _logger;

	private String _prefix;

	Log(Logger logger, String prefix)
	{
		_logger = logger;
		_prefix = prefix;
	}

	private Object text(Object message)
	{
		return null == _prefix ? message : _prefix + message;
	}

	private Level debugLevel(int level)
	{
		return level > HIGHEST_DEBUG_LEVEL ? Level.TRACE : Level.DEBUG;
	}

	public boolean isDebugEnabled()
	{
		return _logger.isDebugEnabled();
	}

	public boolean isDebugEnabled(int level)
	{
		return _logger.isEnabledFor(debugLevel(level));
	}

	public boolean isInfoEnabled()
	{
		return _logger.isInfoEnabled();
	}

	public boolean isWarnEnabled()
	{
		return _logger.isEnabledFor(Level.WARN);
	}

	public boolean isErrorEnabled()
	{
		return _logger.isEnabledFor(Level.ERROR);
	}

	public void trace(Object message)
	{
		_logger.trace(text(message));
	}

	public void debug(Object message)
	{
		_logger.debug(text(message));
	}

	/**
	 * The message is a MessageFormat pattern for the parameters. A Throwable parameter is also
	 * logged with its stack trace.
	 */
	public void debug(String pattern, Object[] params)
	{
		if (_logger.isDebugEnabled())
		{
			Throwable t = null;
			if (null != params)
			{
				for (Object param : params)
				{
					if (param instanceof Throwable)
					{
						t = (Throwable) param;
					}
				}
			}
			_logger.debug(text(null == params ? pattern : MessageFormat.format(pattern, params)), t);
		}
	}

	public void debug(int level, Object message)
	{
		_logger.log(debugLevel(level), text(message));
	}

	public void debug(int level, Object message, Throwable t)
	{
		_logger.log(debugLevel(level), text(message), t);
	}

	public void info(Object message)
	{
		_logger.info(text(message));
	}

	public void warn(Object message)
	{
		_logger.warn(text(message));
	}

	public void warn(Object message, Throwable t)
	{
		_logger.warn(text(message), t);
	}

	public void error(Object message)
	{
		_logger.error(text(message));
	}

	public void error(Object message, Throwable t)
	{
		_logger.error(text(message), t);
	}

	/**
	 * Logs a stack trace, one line per element.
	 */
	public void error(StackTraceElement[] stackTrace)
	{
		if (null != stackTrace)
		{
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement element : stackTrace)
			{
				sb.append("\tat ").append(element).append('\n');
			}
			_logger.error(text(sb));
		}
	}
}
