// Stand-in for the game's server, which is not rebuilt: a plain file server over one folder.
// GET /<path> answers the file <folder>/<path> (404 when there is none) and honours
// "Range: bytes=N-" with 206 and the rest of the file.
// Alone: java stubs/server/GameServer.java 18080 <folder>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GameServer {

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				String range = exchange.getRequestHeaders().getFirst("Range");
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] data = Files.readAllBytes(file.toPath());
					int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
					exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
					exchange.getResponseBody().write(data, from, data.length - from);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
