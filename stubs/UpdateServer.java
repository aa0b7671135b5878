/*
 * Stand-in for the app's update server (update.example:8080), which can't be had here. A small
 * working replacement on the JDK alone: it answers GET /version/Api?key=K with the entry for K in
 * a properties file (default stubs/updates.properties, read again on every request), in the tags
 * UpdateSax reads, and answers an unknown key with 404. It takes absolute request URIs, so the app
 * reaches it through the JVM's http.proxyHost/http.proxyPort settings.
 *
 * Run: java stubs/UpdateServer.java [port, default 8080] [data file]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UpdateServer {
	static final String[] FIELDS = { "appname", "vesioncode", "versionname", "versiondescription", "icon", "image1",
			"image2", "resoucreurl", "detail" };

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String dataFile = args.length > 1 ? args[1] : "stubs/updates.properties";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/version/Api", exchange -> answer(exchange, dataFile));
		server.start();
		System.out.println("update stand-in on 127.0.0.1:" + port + ", data " + dataFile);
	}

	static void answer(HttpExchange exchange, String dataFile) throws IOException {
		String key = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith("key="))
					key = URLDecoder.decode(pair.substring(4), "UTF-8");

		Properties data = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		byte[] body;
		int status;
		if (key == null || data.getProperty(key + ".vesioncode") == null) {
			status = 404;
			body = "unknown key".getBytes(StandardCharsets.UTF_8);
		} else {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
			for (String field : FIELDS)
				xml.append("<").append(field).append(">").append(data.getProperty(key + "." + field, ""))
						.append("</").append(field).append(">\n");
			xml.append("</update>\n");
			status = 200;
			body = xml.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
