// Stand-in for the Wonder API er.extensions.foundation.ERXFileUtilities: reading, copying and downloading files.
package er.extensions.foundation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ERXFileUtilities {

	/** The part of the file name after its last '.', without the dot; "" when there is none. */
	public static String fileExtension(String name) {
		if (name == null) {
			return "";
		}
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		return dot <= slash ? "" : name.substring(dot + 1);
	}

	public static byte[] bytesFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** The file's content read as UTF-8. */
	public static String stringFromFile(File file) throws IOException {
		return new String(bytesFromFile(file), StandardCharsets.UTF_8);
	}

	/** The content at the URL read as UTF-8. */
	public static String stringFromURL(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Copies source to destination, making the destination's folders; with deleteOriginals the source is
	 * removed afterwards (a move), with forceDelete a file already at the destination is replaced.
	 */
	public static void copyFileToFile(File source, File destination, boolean deleteOriginals, boolean forceDelete) throws IOException {
		if (destination.getParentFile() != null) {
			destination.getParentFile().mkdirs();
		}
		if (destination.exists() && !forceDelete) {
			throw new IOException("copyFileToFile: " + destination + " already exists");
		}
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (deleteOriginals && !source.delete()) {
			throw new IOException("copyFileToFile: cannot delete " + source);
		}
	}

	/** Downloads the URL into the file. */
	public static void writeUrlToTempFile(String url, File file) throws IOException {
		writeUrlToTempFile(new URL(url), file);
	}

	public static void writeUrlToTempFile(URL url, File file) throws IOException {
		try (InputStream in = url.openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
