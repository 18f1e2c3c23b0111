// Stand-in for the streaming server's logging: a logger a class, on java.util.logging.
package com.lanteza.wms.logging;

public class WMSLoggerFactory
{
	public static WMSLogger getLogger(Class<?> logClass)
	{
		return new WMSLogger(java.util.logging.Logger.getLogger(logClass.getName()));
	}
}
