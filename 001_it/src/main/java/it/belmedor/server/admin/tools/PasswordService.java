/*
 * Provides string hashing and random token helpers: a lazily created singleton holds MD5 digest
 * engines and returns hex-encoded digests, a static method computes a Base64 HMAC-SHA256, and
 * another builds a random base-36 string. getInstance must run before encrypt(String), because the
 * shared static digest that method uses is assigned there, not in the constructor. The instance
 * digest methods are synchronized because a MessageDigest keeps state between update and digest.
 */
package it.belmedor.server.admin.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PasswordService {
	public static final String Placeholder = "password";

	private static PasswordService instance = null;
	private static MessageDigest messageDigest; 

	// codes used to create a message digest
	public enum MDAlgorithm {
		md5("md5"), sha1("SHA-1"), sha256("SHA-256");

		private final String algorithm;

		private MDAlgorithm( String alg ) {
			algorithm = alg;
		}

		public String algorithm() {
			return algorithm;
		}
	}

	private PasswordService() {
		try {
			md5 = MessageDigest.getInstance( MDAlgorithm.md5.algorithm() );
		} catch (Exception e) {}
	}

	/**
	 * Hashes with the static MD5 digest set up by getInstance; digest() also resets it, so
	 * consecutive calls start clean.
	 */
	public synchronized String encrypt(String plaintext) throws UnsupportedEncodingException {
		messageDigest.update(plaintext.getBytes("UTF-8")); // Change this to "UTF-16" if needed
		return getHexString( messageDigest.digest() );
	}


	/**
	 * Stateless and unsynchronized: a fresh Mac is created per call and keyed with the UTF-8 bytes
	 * of key, and its 32-byte result is Base64 encoded into a 44-character string.
	 */
	public static String hmacSHA256(String data, String key) throws Exception {
		Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
		SecretKeySpec secret_key = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
		sha256_HMAC.init(secret_key);   
		byte[] b = sha256_HMAC.doFinal(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(b);
	}

	private MessageDigest md5;

	public synchronized String md5(String plaintext) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		md5.update(plaintext.getBytes("UTF-8"));
		return getHexString( md5.digest() );
	}

	/**
	 * Creates a new digest on each call, so the algorithm can vary; an unavailable algorithm name
	 * raises NoSuchAlgorithmException.
	 */
	public synchronized String encrypt(String plaintext, MDAlgorithm alg) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance(alg.algorithm());
		messageDigest.update(plaintext.getBytes("UTF-8")); // Change this to "UTF-16" if needed
		return getHexString( messageDigest.digest() );
	}

	/**
	 * @return An initialized instance of this service
	 * @throws NoSuchAlgorithmException If the MD5 digest engine is not available
	 */
	public static synchronized PasswordService getInstance() throws NoSuchAlgorithmException {
		if (instance == null) {
			instance = new PasswordService();
			messageDigest = MessageDigest.getInstance("MD5");
		}

		return instance;
	}

	final static byte[] HEX_CHAR_TABLE = {
			(byte)'0', (byte)'1', (byte)'2', (byte)'3',
			(byte)'4', (byte)'5', (byte)'6', (byte)'7',
			(byte)'8', (byte)'9', (byte)'a', (byte)'b',
			(byte)'c', (byte)'d', (byte)'e', (byte)'f'
	};    


	/**
	 * Gets hex string.
	 *
	 * @param raw the raw byte array
	 * @return  Formatted hexadecimal string
	 */
	private String getHexString(byte[] raw) throws UnsupportedEncodingException {
		// Each byte becomes two characters, high nibble first: for 0x3C, v is 60, giving table
		// indexes 3 and 12.
		byte[] hex = new byte[2 * raw.length];
		int index = 0;

		for (byte b : raw) {
			int v = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}

		return new String(hex, "ASCII");

	}

	public static synchronized String almostUniqueAndRandomString() {
		Random wheel = new SecureRandom();
		// Two signed longs written in base 36 with the sign dropped give variable-length halves of
		// at most 13 digits each.
		String s1 = Long.toString(wheel.nextLong(), 36);
		if (s1.startsWith("-")) {
			s1 = s1.substring(1);
		}
		String s2 = Long.toString(wheel.nextLong(), 36);
		if (s2.startsWith("-")) {
			s2 = s2.substring(1);
		}
		return (s1 + s2);
	}
}
