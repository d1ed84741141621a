package com.torvotia.stroe.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a value for the server (relay, iFlow, web pages): AES/ECB/PKCS5Padding with the key
 * shared with the server side, written as upper-case hex so it goes into a URL as it is.
 */
public class AES {
	private static final String KEY = "torvotiastroe.16";

	public static String Encrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] bytes = cipher.doFinal((value == null ? "" : value).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes)
				hex.append(String.format("%02X", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
