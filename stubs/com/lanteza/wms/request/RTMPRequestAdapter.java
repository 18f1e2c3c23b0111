// Stand-in for the streaming server's licence decoding: it always refuses.
package com.lanteza.wms.request;

public class RTMPRequestAdapter
{
	public static String fS(byte[] licenseKey, String salt)
	{
		return null;
	}

	public static String fN(String text)
	{
		return text;
	}
}
