// Stand-in for the streaming server's table of hidden strings: it hands the hidden text back unchanged and decodes nothing.
package com.google.protobuf;

public class ByteString$2
{
	public static String subSequence(String text, int index)
	{
		return text;
	}
}
