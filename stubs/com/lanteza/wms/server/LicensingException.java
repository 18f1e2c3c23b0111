// Stand-in for the streaming server's licence refusal.
package com.lanteza.wms.server;

@SuppressWarnings("serial")
public class LicensingException extends Exception
{
	public LicensingException(String message)
	{
		super(message);
	}
}
