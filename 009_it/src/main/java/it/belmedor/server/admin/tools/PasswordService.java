package it.belmedor.server.admin.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Class implementing the singleton pattern for a password service
 */
public final class PasswordService {

	public final static String Placeholder = "password";

	private static PasswordService instance;
	private static MessageDigest mD;

	private PasswordService() {}

	/** Encrypt a String with MD5 algorithm
	 * @param plaintext
	 * @return hashtext (hex String; the plaintext itself if an exception is caught)
	 */
	public synchronized String hash(String plaintext) {
		try {
			return encrypt(plaintext);
		} catch (Exception e) {
			return plaintext;
		}
	}

	/** Encrypt a String with MD5 algorithm
	 * @param plaintext
	 * @return hashtext
	 */
	public synchronized String encrypt(String plaintext) throws UnsupportedEncodingException {
		mD.update(plaintext.getBytes("UTF-8"));
		return getHexString(mD.digest());
	}

	/** Encrypt a String with MD5, SHA-1 or SHA-256 algorithms
	 * @param plaintext String to encrypt
	 * @param alg Enumeration MDAlgorithm
	 * @return hashtext
	 */
	public synchronized String encrypt(String plaintext, MDAlgorithm alg) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest mD = MessageDigest.getInstance(alg.algorithm());
		mD.update(plaintext.getBytes("UTF-8"));
		return getHexString(mD.digest());
	}

	/** Get a unique instance of PasswordService class
	 * Initializes MessageDigest object using md5
	 */
	public static synchronized PasswordService getInstance() {
		if (instance == null) {
			instance = new PasswordService();
			try {
				mD = MessageDigest.getInstance("MD5");
			} catch (Exception e) {}
		}
		return instance;
	}

	/**
	 * Turns array of bytes into string representing each byte as two hex digits
	 * @param rawBytes Array of bytes to convert to hex-string
	 * @return Generated hex string
	 */
	private String getHexString(byte[] rawBytes) throws UnsupportedEncodingException {
		byte[] hex = new byte[2 * rawBytes.length];
		int index = 0;

		for (byte b : rawBytes) {
			int v = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}

		return new String(hex, "ASCII");
	}

	static final byte[] HEX_CHAR_TABLE = { (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
	};

	/** Enumeration of mD algorithms
	 Possible algorithms are md5, sha1 and sha256
	 */
	public enum MDAlgorithm {

		md5("md5"), sha1("SHA-1"), sha256("SHA-256");

		private final String algorithm;

		MDAlgorithm(final String algorithm)  { this.algorithm = algorithm; }

		/** Get the algorithm string for this MDalgorithm
		 * @return MD algorithm
		 */
		public String algorithm() { return algorithm; }

	}

	/** Generate a quasi-random and quasi-unique string
	 * @return Quasi-random and Quasi-unique string
	 */
	public synchronized static String almostUniqueAndRandomString() {

		SecureRandom wheel = new SecureRandom();

		String s1 = Long.toString(wheel.nextLong(), 36); // use base 36
		if (s1.startsWith("-")) // if negative, remove minus sign
			s1 = s1.substring(1); // and shorten

		String s2 = Long.toString(wheel.nextLong(), 36); // use base 36
		if (s2.startsWith("-")) // if negative, remove minus sign
			s2 = s2.substring(1); // and shorten

		return s1+s2;
	}
}
