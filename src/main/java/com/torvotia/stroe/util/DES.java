/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, exchanging ciphertext as
 * Base64 without line breaks. Each call builds a fresh Cipher from the stored key bytes.
 */
package com.torvotia.stroe.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** At-rest obfuscation of stored account values: DES with the given 8-byte key, Base64 text. */
public class DES {
	private final byte[] key;

	public DES(String key) {
		// Uses the platform default charset; DESKeySpec needs at least 8 bytes and uses only the
		// first 8.
		this.key = key.getBytes();
	}

	public String encrypt(String value) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decrypt(String value) throws Exception {
		// A null or empty input decrypts to an empty string instead of failing.
		if (value == null || value.length() == 0)
			return "";
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return cipher;
	}
}
