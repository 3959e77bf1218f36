// Stand-in for the WebObjects API com.webobjects.appserver.WOMultipartIterator: walks the parts of a multipart/form-data body.
package com.webobjects.appserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSMutableDictionary;

public class WOMultipartIterator {

	/** One part of the body: a form field or an uploaded file. */
	public static class WOFormData {
		private final NSMutableDictionary<String, String> headers;
		private final String name;
		private final String fileName;
		private final byte[] data;
		private final Charset charset;

		WOFormData(NSMutableDictionary<String, String> headers, String name, String fileName, byte[] data, Charset charset) {
			this.headers = headers;
			this.name = name;
			this.fileName = fileName;
			this.data = data;
			this.charset = charset;
		}

		public String name() {
			return name;
		}

		public boolean isFileUpload() {
			return fileName != null;
		}

		public String fileName() {
			return fileName;
		}

		public String contentType() {
			return headers.objectForKey("content-type");
		}

		public InputStream formDataInputStream() {
			return new ByteArrayInputStream(data);
		}

		public NSData formData() {
			return new NSData(data);
		}

		public String formValue() {
			return new String(data, charset);
		}
	}

	private final byte[] body;
	private final byte[] delimiter;
	private final Charset charset;
	private int position;

	public WOMultipartIterator(String contentType, InputStream in, String encoding) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = p.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			throw new IllegalArgumentException("multipart content type without boundary: " + contentType);
		}
		try {
			// Reads the whole body into memory at once, where the WebObjects class reads parts
			// from the stream as nextFormData asks for them.
			body = in.readAllBytes();
		} catch (IOException e) {
			throw new NSForwardException(e);
		}
		delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		charset = Charset.forName(encoding == null ? "UTF-8" : encoding);
		position = indexOf(delimiter, 0);
	}

	private int indexOf(byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= body.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (body[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The next part, or null after the last one. */
	public WOFormData nextFormData() {
		if (position < 0) {
			return null;
		}
		int start = position + delimiter.length;
		if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
			position = -1;
			return null;
		}
		start = skipLineEnd(start);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int he = indexOf(headerEnd, start);
		if (he < 0) {
			position = -1;
			return null;
		}
		NSMutableDictionary<String, String> headers = new NSMutableDictionary<String, String>();
		for (String line : new String(body, start, he - start, charset).split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.setObjectForKey(line.substring(colon + 1).trim(), line.substring(0, colon).trim().toLowerCase(Locale.ROOT));
			}
		}
		int dataStart = he + 4;
		int next = indexOf(delimiter, dataStart);
		if (next < 0) {
			position = -1;
			return null;
		}
		int dataEnd = next;
		if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
			dataEnd -= 2;
		}
		byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		position = next;
		String disposition = headers.objectForKey("content-disposition");
		return new WOFormData(headers, parameter(disposition, "name"), parameter(disposition, "filename"), data, charset);
	}

	private int skipLineEnd(int i) {
		if (i < body.length && body[i] == '\r') {
			i++;
		}
		if (i < body.length && body[i] == '\n') {
			i++;
		}
		return i;
	}

	private static String parameter(String header, String name) {
		if (header == null) {
			return null;
		}
		for (String p : header.split(";")) {
			p = p.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}
}
