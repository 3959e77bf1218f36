// Stand-in for the reCAPTCHA verification server (setting com.google.recaptcha.verifyURL): answers the posted form (secret, response, remoteip) with success and the host name of its own settings for a non-empty response, with failure for an empty one.
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/** Start: standin.ReCaptchaServer PORT HOSTNAME (the host name the site is reached by, e.g. localhost). */
public class ReCaptchaServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		String hostname = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = Form.posted(exchange);
			String answer;
			if (form.getOrDefault("secret", "").isEmpty()) {
				answer = "{\"success\":false,\"error-codes\":[\"missing-input-secret\"]}";
			} else if (form.getOrDefault("response", "").isEmpty()) {
				answer = "{\"success\":false,\"error-codes\":[\"missing-input-response\"]}";
			} else {
				answer = "{\"success\":true,\"hostname\":\"" + hostname + "\"}";
			}
			Form.answer(exchange, 200, "application/json", answer);
		});
		server.start();
		System.out.println("reCAPTCHA verification stand-in on port " + port + ", host name " + hostname);
	}
}
