/*
 * Masks a phone string for display, so 13812345678 becomes 138****5678. Null, empty, or
 * seven-or-fewer-character input returns an empty string.
 */
package com.torvotia.stroe.util;

import android.text.TextUtils;

public class FmtPhone {
	public static String handle(String strTel) {
		String result = "";
		if (TextUtils.isEmpty(strTel))
			return result;
		if (strTel.length() > 7) {
			result = strTel.substring(0, 3) + "****"
					+ strTel.substring(7, strTel.length());
		}
		return result;
	}
}
