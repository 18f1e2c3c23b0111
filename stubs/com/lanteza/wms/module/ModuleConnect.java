// Stand-in for the streaming server's table of hidden messages: it hands back the message's number, not its text.
package com.lanteza.wms.module;

public class ModuleConnect
{
	public static String getN(int index)
	{
		return String.valueOf(index);
	}
}
