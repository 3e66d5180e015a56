/*
 * Encrypts text with AES-CBC under a key made from the first 16 bytes of the seed's SHA-256 hash.
 * The result is Base64 of a fresh random 16-byte IV followed by the ciphertext, and decrypt splits
 * that layout apart again with the same seed.
 */
package cn.sd.ytu.yk3372.Util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 简单加密：用种子派生的AES密钥加密文本，结果为Base64文本(随机IV在前)
 *
 */
public class Simple_Encrypt {

	private static final int IV_LEN = 16;

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] iv = new byte[IV_LEN];
		new SecureRandom().nextBytes(iv);
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, seed, iv).doFinal(
				cleartext.getBytes("UTF-8"));
		// Example: 5 bytes of UTF-8 text pad to 16 bytes of ciphertext, so out holds 32 bytes
		// before Base64.
		byte[] out = new byte[IV_LEN + enc.length];
		System.arraycopy(iv, 0, out, 0, IV_LEN);
		System.arraycopy(enc, 0, out, IV_LEN, enc.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
		Cipher c = cipher(Cipher.DECRYPT_MODE, seed, in);
		// Bytes 0 to 15 are the IV that cipher reads; only the bytes after them are deciphered. A
		// wrong seed or altered text can fail here with a padding error.
		return new String(c.doFinal(in, IV_LEN, in.length - IV_LEN), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(
				seed.getBytes("UTF-8"));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(
				iv, 0, IV_LEN));
		return c;
	}
}
