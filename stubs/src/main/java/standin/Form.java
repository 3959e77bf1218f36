// Part of the stand-in servers of this package (reCAPTCHA verification, CRM, geocoder): reads a url-encoded form or query and writes an answer.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

class Form {

	/** The values of a url-encoded form or query string, by name (the first value of each name). */
	static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				values.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	/** The posted form of the exchange. */
	static Map<String, String> posted(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
