// Stand-in for the VW CRM lead server (setting it.vw.ixss.URL): reads the packet the program posts and answers {"error":"Correct"} when it can read it, the reason in "error" otherwise.
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

/**
 * Start: standin.CrmServer PORT. The packet is the form value "packet": JSON with protocol "ptm", dataType "json" and
 * the lead as base64 JSON in "data". Each lead read is printed.
 */
public class CrmServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String error;
			try {
				JSONObject packet = new JSONObject(Form.posted(exchange).get("packet"));
				if (!"ptm".equals(packet.optString("protocol")) || !"json".equals(packet.optString("dataType"))) {
					error = "Unknown protocol or data type";
				} else {
					JSONObject lead = new JSONObject(new String(Base64.getMimeDecoder().decode(packet.getString("data")), StandardCharsets.UTF_8));
					System.out.println("lead from " + packet.optString("sender") + ": " + lead);
					error = "Correct";
				}
			} catch (RuntimeException e) {
				error = "Unreadable packet: " + e.getMessage();
			}
			Form.answer(exchange, 200, "application/json", new JSONObject().put("error", error).toString());
		});
		server.start();
		System.out.println("CRM stand-in on port " + port);
	}
}
