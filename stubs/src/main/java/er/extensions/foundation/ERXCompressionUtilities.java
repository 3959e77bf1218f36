// Stand-in for the Wonder API er.extensions.foundation.ERXCompressionUtilities: gzip compression.
package er.extensions.foundation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSForwardException;

public class ERXCompressionUtilities {

	public static byte[] gzipByteArray(byte[] input) {
		if (input == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
				out.write(input);
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new NSForwardException(e);
		}
	}

	/** Reads up to length bytes of the stream (all of it for a negative length) and gzips them. */
	public static NSData gzipInputStreamAsNSData(InputStream input, int length) {
		try {
			byte[] data = length < 0 ? input.readAllBytes() : input.readNBytes(length);
			return new NSData(gzipByteArray(data));
		} catch (IOException e) {
			throw new NSForwardException(e);
		}
	}
}
