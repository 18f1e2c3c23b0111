// Stand-in for the streaming server's table of hidden strings: it hands the hidden text back unchanged and decodes nothing.
package com.google.protobuf;

public class CodedInputStream$1
{
	public static String split(int index, String text)
	{
		return text;
	}
}
