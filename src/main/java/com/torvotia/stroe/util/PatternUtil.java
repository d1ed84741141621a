package com.torvotia.stroe.util;

public class PatternUtil {

	/** true for exactly six digits (the SMS code) */
	public static boolean isSixNum(String s) {
		return s != null && s.matches("\\d{6}");
	}
}
