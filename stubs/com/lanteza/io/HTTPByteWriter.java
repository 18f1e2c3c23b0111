// Stand-in for the streaming server's HTTP writer: only its log options parser.
package com.lanteza.io;

public class HTTPByteWriter
{
	// log options are a number of flag bits
	public static int parseLogOptions(String logOptions)
	{
		return Integer.parseInt(logOptions.trim());
	}
}
