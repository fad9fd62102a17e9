package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's web servers (week update, credits, thumbnails, audio, videos): serves
 * the files under stubs/server/files by their url path, whatever the host, on 127.0.0.1.
 * Run from the project folder: java stubs/server/StubServer.java [port] (8089 by default).
 */
public class StubServer {

	private final HttpServer server;

	public StubServer(int port, final File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	public StubServer start() {
		server.start();
		return this;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File root = new File("stubs/server/files").getAbsoluteFile();
		new StubServer(port, root).start();
		System.out.println("Stub server on http://127.0.0.1:" + port + " serving " + root);
	}
}
