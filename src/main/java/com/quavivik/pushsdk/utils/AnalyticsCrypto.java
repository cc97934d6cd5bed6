/*
 * Encrypts and decrypts strings with AES under a 128-bit key built from a text seed. Each public
 * call derives the key afresh by seeding a SHA1PRNG before it produces any output, then runs a
 * single-step Cipher pass. Encrypted bytes travel as text made by StringUtils.toHex and are read
 * back by StringUtils.toByte.
 */
package com.quavivik.pushsdk.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

final public class AnalyticsCrypto {
    public static String decrypt(String seed, String cipherText) throws Exception{
		// The seed and the decrypted bytes both use the platform default charset, matching
		// encrypt, so both sides must run with the same default.
		return new String(decrypt(getRawKey(seed.getBytes()), StringUtils.toByte(cipherText)));
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec sKeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
		return cipher.doFinal(encrypted);
    }

	public static String encrypt(String seed, String cleartext) throws Exception {
		return StringUtils.toHex(encrypt(getRawKey(seed.getBytes()), cleartext.getBytes()));
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec sKeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		// setSeed is called before any random bytes are drawn, so the key comes from the seed and
		// the same seed gives the same key in encrypt and decrypt.
		SecureRandom sRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sRandom.setSeed(seed);
		keyGen.init(128, sRandom);
		return (keyGen.generateKey().getEncoded());
	}
}
