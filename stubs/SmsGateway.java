/*
 * Stand-in for the HTTP SMS gateway that sends the OTPs (not part of the service).
 * Run: java stubs/SmsGateway.java PORT
 * It serves /sms-panel/api/http/index.php, "delivers" each SMS by printing its mobile and message
 * parameters on a line of their own, and answers 200.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/sms-panel/api/http/index.php", exchange -> {
			Map<String, String> params = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			System.out.println("SMS to " + params.get("mobile") + ": " + params.get("message"));
			byte[] body = "SMS sent".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("SMS gateway stand-in listening on http://localhost:" + port + "/sms-panel/api/http/index.php");
	}
}
