package com.norsavik.android.testing;

import com.norsavik.android.backend.BackendServer;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A small HTTP server on this machine for a test: it answers each request with the JSON its handler gives and keeps
 * the requests' headers. It listens on the port of the setting norsavik.port, chosen free once per JVM, so the app's
 * HttpUtils reaches it.
 */
public class LoopbackServer implements AutoCloseable {

    public final List<Headers> requests = new ArrayList<>();
    private final HttpServer server;

    public static int port() throws IOException {
        return BackendServer.port();
    }

    /**
     * @param handler from the request's path to the answer's JSON
     */
    public LoopbackServer(Function<String, String> handler) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestHeaders());
            byte[] body = handler.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
