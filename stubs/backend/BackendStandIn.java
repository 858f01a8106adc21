/*
 * Stand-in for the app's backend server (the API host that ApiUrls reads from the preferences): no such
 * server can be had here. It listens on this machine only, answers each path from the data it keeps
 * (JSON or picture bodies by path, put in by whoever starts it), answers 200 with an empty body to the
 * reports the app sends (stat, frog), and 404 to anything else. It records every request it was asked, and
 * the body last sent to each path. The app encrypts passwords with the asset rsa_public_key.pem, the public
 * half of a key pair made for this stand-in; its private half is rsa_private_key.pem beside this file.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendStandIn {

    private final Map<String, byte[]> data = new ConcurrentHashMap<String, byte[]>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
    private HttpServer server;

    /** Starts on a free port of the loopback address; returns "127.0.0.1:port" for the app's host setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps a JSON body to answer requests whose path is the given one. */
    public void put(String path, String json) {
        put(path, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps a body of bytes (a picture, say) to answer requests whose path is the given one. */
    public void put(String path, byte[] body) {
        data.put(path, body);
    }

    /** "METHOD path" of each request so far, in order. */
    public List<String> requests() {
        return requests;
    }

    /** The body last sent to the path, as sent (a form is URL-encoded); null if none was. */
    public String body(String path) {
        return bodies.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        bodies.put(path, readAll(exchange.getRequestBody()));
        byte[] bytes = data.get(path);
        int status = 200;
        if (bytes == null) {
            boolean report = path.contains("/stat") || path.contains("/frog");
            status = report ? 200 : 404;
            bytes = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            sink.write(buffer, 0, n);
        }
        return sink.toString("UTF-8");
    }
}
