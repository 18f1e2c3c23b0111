// Stand-in for the streaming server's property list.
package com.lanteza.wms.application;

import java.util.HashMap;

@SuppressWarnings("serial")
public class WMSProperties extends HashMap<String, Object>
{
	public String getPropertyStr(String name, String defaultValue)
	{
		Object value = get(name);
		return value == null ? defaultValue : value.toString();
	}

	public int getPropertyInt(String name, int defaultValue)
	{
		Object value = get(name);
		return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
	}
}
