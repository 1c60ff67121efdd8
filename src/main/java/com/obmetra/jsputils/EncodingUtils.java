package com.obmetra.jsputils;

// Stand-in that decodes nothing: the strings the code hides stay hidden,
// so decodeVar hands back what it is given.
public class EncodingUtils {

	public static String decodeVar(String strEncoded)
	{
		return strEncoded;
	}
	
}
