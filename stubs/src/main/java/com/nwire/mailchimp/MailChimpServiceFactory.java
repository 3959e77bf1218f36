// Stand-in for the outside mailing-list service API com.nwire.mailchimp.MailChimpServiceFactory: a client that calls the service at the setting com.nwire.mailchimp.apiURL.
package com.nwire.mailchimp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import er.extensions.foundation.ERXProperties;

public class MailChimpServiceFactory {

	public static final String ApiURLKey = "com.nwire.mailchimp.apiURL";

	public static IMailChimpServices getMailChimpServices() {
		return new Client(ERXProperties.stringForKey(ApiURLKey));
	}

	/**
	 * Posts "method", "apikey" and the arguments as a form to the service URL (with output=json) and
	 * returns the answer; with no URL set, ping answers that the service is not configured.
	 */
	private static final class Client implements IMailChimpServices {
		private final String apiURL;

		Client(String apiURL) {
			this.apiURL = apiURL;
		}

		@Override
		public String ping(String apiKey) {
			if (apiURL == null) {
				return "no mailing-list service configured (" + ApiURLKey + ")";
			}
			try {
				return call("ping", "apikey=" + enc(apiKey));
			} catch (IOException e) {
				return "mailing-list service unreachable: " + e.getMessage();
			}
		}

		@Override
		public String inlineCss(String apiKey, String html, boolean stripCss) {
			if (apiURL == null) {
				throw new IllegalStateException("no mailing-list service configured (" + ApiURLKey + ")");
			}
			try {
				return call("inlineCss", "apikey=" + enc(apiKey) + "&html=" + enc(html) + "&strip_css=" + stripCss);
			} catch (IOException e) {
				throw new IllegalStateException("mailing-list service: " + e.getMessage(), e);
			}
		}

		private static String enc(String s) {
			return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
		}

		private String call(String method, String form) throws IOException {
			HttpURLConnection c = (HttpURLConnection) new URL(apiURL + (apiURL.contains("?") ? "&" : "?") + "output=json&method=" + method)
					.openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			if (c.getResponseCode() >= 400) {
				throw new IOException("HTTP " + c.getResponseCode() + " from " + apiURL);
			}
			try (InputStream in = c.getInputStream()) {
				return jsonString(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
			}
		}

		/** A JSON string answer without its quotes and escapes; any other answer as it came. */
		private static String jsonString(String s) {
			if (s.length() < 2 || !s.startsWith("\"") || !s.endsWith("\"")) {
				return s;
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i < s.length() - 1; i++) {
				char ch = s.charAt(i);
				if (ch == '\\' && i + 1 < s.length() - 1) {
					char e = s.charAt(++i);
					switch (e) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
					default: sb.append(e);
					}
				} else {
					sb.append(ch);
				}
			}
			return sb.toString();
		}
	}
}
