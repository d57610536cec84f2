// Stand-in for the app's error-log service, written for this project.
package service;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's service at http://service.example/ (Download_logic.Api): an HTTP server
 * on 127.0.0.1 for the one path the app calls, /api/error/log. It keeps (and prints) each form
 * body it is sent, decoded, and then answers {"result":true}, which lets Api clear its log.
 * The app reaches it as its HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Alone: java -cp target/classes service.ServiceStandIn [port]
 */
public class ServiceStandIn implements AutoCloseable {

    /** The decoded form body of each error-log post, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/error/log", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String log = URLDecoder.decode(body, StandardCharsets.UTF_8);
            received.add(log);
            System.out.println("service stand-in: error log " + log);
            byte[] answer = "{\"result\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ServiceStandIn service = new ServiceStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("service stand-in on 127.0.0.1:" + service.port());
    }
}
