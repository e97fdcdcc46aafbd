/*
 * Turns settings text into AES ciphertext written as lowercase hex, and back again. One lazily
 * built shared instance holds a fixed key, and both directions use the same key and transformation
 * so that values round-trip.
 */
package galdavex.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the credentials kept in the settings files, as hex strings.
 */
public class CryptUtil {
	private static final byte[] KEY = "galdavex.common!".getBytes();
	private static CryptUtil s_instance = null;
	private SecretKeySpec o_key = new SecretKeySpec(KEY, "AES");

	private CryptUtil() {
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized CryptUtil getInstance() {
		if (s_instance == null)
			s_instance = new CryptUtil();
		return s_instance;
	}

	public String encryptHexString(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, o_key);
			byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer();
			// Each byte becomes exactly two hex digits. Or-ing 0x100 forces a third leading digit
			// that substring then drops, so byte 0x0A gives "10a" and then "0a".
			for (int i = 0; i < bytes.length; i++)
				hex.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1));
			return hex.toString();
		}
		catch (Exception ex) {
			// Any cipher, encoding or padding failure surfaces as an unchecked exception.
			throw new IllegalStateException(ex);
		}
	}

	public String decryptHexString(String hex) {
		try {
			// Two hex digits make one byte; an odd trailing digit is ignored.
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, o_key);
			return new String(cipher.doFinal(bytes), "UTF-8");
		}
		catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
