// Stand-in for the geocoding service of the maps API (setting it.weltelix.googleMaps.apiURL): finds the address's town in the list standin/places.csv and answers with its coordinates.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Start: standin.GeocoderServer PORT. The "address" query value is split at its commas and the first part that names a
 * place of the list (name,latitude,longitude a line) gives the point. The answer is the JSON
 * GMapUtilities.parseJSONResponse reads (results[0].geometry.location, no results when no place matches).
 */
public class GeocoderServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Map<String, String[]> places = new LinkedHashMap<String, String[]>();
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(GeocoderServer.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] p = line.split(",");
				if (p.length == 3) {
					places.put(p[0].trim().toLowerCase(), new String[] { p[0].trim(), p[1].trim(), p[2].trim() });
				}
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> query = Form.parse(exchange.getRequestURI().getRawQuery());
			String[] found = null;
			for (String part : query.getOrDefault("address", "").split(",")) {
				if (found == null) {
					found = places.get(part.trim().toLowerCase());
				}
			}
			Form.answer(exchange, 200, "application/json", found == null ? "{\"results\":[],\"status\":\"ZERO_RESULTS\"}"
					: "{\"results\":[{\"formatted_address\":\"" + found[0] + "\",\"geometry\":{\"location\":{\"lat\":" + found[1] + ",\"lng\":" + found[2]
							+ "}}}],\"status\":\"OK\"}");
		});
		server.start();
		System.out.println("geocoder stand-in on port " + port + ", " + places.size() + " places");
	}
}
