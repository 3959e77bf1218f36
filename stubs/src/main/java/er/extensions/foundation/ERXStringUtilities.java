// Stand-in for the Wonder API er.extensions.foundation.ERXStringUtilities: string helpers (reading URLs and files, hex, md5, case changes).
package er.extensions.foundation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ERXStringUtilities {

	public static boolean stringIsNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** The content at the URL, read as UTF-8. */
	public static String stringFromURL(URL url) throws IOException {
		return stringFromURL(url, "UTF-8");
	}

	public static String stringFromURL(URL url, String encoding) throws IOException {
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), Charset.forName(encoding == null ? "UTF-8" : encoding));
		}
	}

	/** The file's content as UTF-8, or null when it cannot be read. */
	public static String stringWithContentsOfFile(File file) {
		if (file == null) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public static String stringWithContentsOfFile(String path) {
		return path == null ? null : stringWithContentsOfFile(new File(path));
	}

	public static String capitalize(String s) {
		if (s == null || s.isEmpty()) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** "firstName", "first_name" or "first.name" give "First Name". */
	public static String displayNameForKey(String key) {
		if (key == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean newWord = true;
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			if (c == '_' || c == '.' || c == ' ') {
				newWord = true;
				continue;
			}
			boolean boundary = i > 0 && Character.isUpperCase(c) && !Character.isUpperCase(key.charAt(i - 1));
			if ((newWord || boundary) && sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(newWord || boundary ? Character.toUpperCase(c) : c);
			newWord = false;
		}
		return sb.toString();
	}

	/** "photo_gallery" gives "photoGallery", or "PhotoGallery" when capitalize is true. */
	public static String underscoreToCamelCase(String s, boolean capitalize) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean upper = capitalize;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '_') {
				upper = sb.length() > 0 || capitalize;
				continue;
			}
			sb.append(upper ? Character.toUpperCase(c) : c);
			upper = false;
		}
		return sb.toString();
	}

	/** The string without any of the given characters. */
	public static String removeCharacters(String s, String characters) {
		if (s == null || characters == null) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (characters.indexOf(s.charAt(i)) < 0) {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	public static String byteArrayToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static byte[] hexStringToByteArray(String hex) {
		if (hex == null) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** The MD5 of the string's bytes in the encoding, as lower-case hex. */
	public static String md5Hex(String s, String encoding) {
		if (s == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return byteArrayToHexString(md.digest(s.getBytes(Charset.forName(encoding == null ? "UTF-8" : encoding))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
