// Stand-in for the streaming server's logger, on java.util.logging.
package com.lanteza.wms.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WMSLogger
{
	private final Logger logger;

	public WMSLogger(Logger logger)
	{
		this.logger = logger;
	}

	public void info(String msg)
	{
		logger.info(msg);
	}

	public void warn(String msg)
	{
		logger.warning(msg);
	}

	public void error(String msg)
	{
		logger.severe(msg);
	}

	public void error(String msg, Throwable t)
	{
		logger.log(Level.SEVERE, msg, t);
	}
}
