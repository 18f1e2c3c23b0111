// Stand-in for the streaming server's release information.
package com.lanteza.wms.server;

public class ReleaseInfo
{
	public static String getVersion()
	{
		return "0.0.0";
	}
}
