package com.zenriza.pwrd.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 16-byte key. Text goes in as UTF-8 and the cipher text comes out
 * as one line of Base64, so Decrypt(Encrypt(x, key), key) gives x back.
 */
public class ZenrizaPwrdAESUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String Encrypt(String src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// AES takes 16, 24 or 32 key bytes; any other length makes init throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		byte[] encrypted = cipher.doFinal(src.getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 on one line, with no newline every 76 characters.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * Throws when the text is not Base64 or was not encrypted with this key.
	 */
	public static String Decrypt(String src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// Decoding must use the same flags as Encrypt.
		byte[] decrypted = cipher.doFinal(Base64.decode(src, Base64.NO_WRAP));
		return new String(decrypted, "UTF-8");
	}
}
