// Stand-in for the app's remote config server (not reachable here): answers a POST to /config with
// the '@'-joined config line kept in <dataDir>/<PName>.txt, read on each request.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {

    private final HttpServer server;
    private final Path dataDir;

    private ConfigServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts serving POST http://127.0.0.1:port/config from dataDir. */
    public static ConfigServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ConfigServer configServer = new ConfigServer(server, dataDir);
        server.createContext("/config", configServer::handle);
        server.start();
        return configServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "POST only");
                return;
            }
            String packageName = formField(readBody(exchange.getRequestBody()), "PName");
            if (packageName == null || packageName.isEmpty()) {
                reply(exchange, 400, "missing PName");
                return;
            }
            Path file = dataDir.resolve(packageName + ".txt");
            if (!packageName.matches("[A-Za-z0-9_.]+") || !Files.isRegularFile(file)) {
                reply(exchange, 404, "unknown package");
                return;
            }
            reply(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Value of one field of an application/x-www-form-urlencoded body, or null. */
    private static String formField(String body, String name) throws UnsupportedEncodingException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves on 8765 from stubs/config-server (relative to the working directory) until killed. */
    public static void main(String[] args) throws IOException {
        Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/config-server");
        start(8765, dataDir);
        System.out.println("Config server on http://127.0.0.1:8765/config, data in " + dataDir.toAbsolutePath());
    }
}
