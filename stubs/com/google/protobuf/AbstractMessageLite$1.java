// Stand-in for the streaming server's table of hidden strings: it hands the hidden text back unchanged and decodes nothing.
package com.google.protobuf;

public class AbstractMessageLite$1
{
	public static String startsWith(String text, int index, int key)
	{
		return text;
	}
}
