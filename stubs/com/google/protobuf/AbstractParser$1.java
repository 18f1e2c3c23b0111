// Stand-in for the streaming server's table of hidden strings: it hands the hidden text back unchanged and decodes nothing.
package com.google.protobuf;

public class AbstractParser$1
{
	public static String equals(int index, String text)
	{
		return text;
	}
}
