// Stand-in for the streaming server's string helpers.
package com.lanteza.util;

public class StringUtils
{
	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	public static boolean equals(String str1, String str2)
	{
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
