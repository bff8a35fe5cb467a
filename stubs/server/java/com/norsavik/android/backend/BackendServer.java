/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine with an in-memory store
 * seeded from stubs/server/data.json. The tests and the start run it in-process.
 */
package com.norsavik.android.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The server and its route table: each API path maps to a {@link Handler}, whose result is sent as the data of the
 * envelope {status, msg, data} (200 is success), or a byte[] result as the body itself (a picture). A module adds
 * its endpoints with {@link #route} from a register
 * method of its own routes class, called in the constructor.
 */
public class BackendServer {

    /**
     * Answers one request with the data of a successful envelope, or throws {@link ApiError}.
     */
    public interface Handler {
        Object handle(Request request);
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> bareRoutes = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Store store;

    /**
     * Binds 127.0.0.1 on the port of the setting norsavik.port (when absent a free port, set there) and starts.
     */
    public static BackendServer start() throws IOException {
        return new BackendServer(port());
    }

    /**
     * The port of the setting norsavik.port; when it is absent, a free port is chosen and set there, once per JVM.
     */
    public static int port() throws IOException {
        String port = System.getProperty("norsavik.port");
        if (port == null) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = String.valueOf(s.getLocalPort());
            }
            System.setProperty("norsavik.port", port);
        }
        return Integer.parseInt(port);
    }

    private BackendServer(int port) throws IOException {
        store = Store.seed("http://localhost:" + port + "/");
        AuthRoutes.keys();
        ZqswRoutes.register(this);
        ServiceRoutes.register(this);
        AuthRoutes.register(this);
        CommentRoutes.register(this);
        BranchRoutes.register(this);
        ZhumuRoutes.register(this);
        ReaderRoutes.register(this);
        AppRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::answer);
        http.createContext("/static/", exchange -> AppRoutes.file(store, exchange));
        http.start();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /**
     * A route of an outside service (the meeting cloud) that signs nothing: its data is the body itself, as JSON.
     */
    public void bareRoute(String path, Handler handler) {
        bareRoutes.put(path, handler);
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            Request request = new Request(exchange, store);
            if (bareRoutes.containsKey(request.path)) {
                send(exchange, "application/json; charset=utf-8",
                        gson.toJson(bareRoutes.get(request.path).handle(request)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = routes.get(request.path);
            if (handler == null) {
                throw new ApiError(404, "no such api: " + request.path);
            }
            if (!request.signed()) {
                throw new ApiError(403, "checkSum 校验失败");
            }
            Object data = handler.handle(request);
            if (data instanceof byte[]) {
                send(exchange, "image/png", (byte[]) data);
                return;
            }
            envelope.add("data", gson.toJsonTree(data));
            envelope.addProperty("status", 200);
            envelope.addProperty("msg", "success");
        } catch (ApiError e) {
            envelope.addProperty("status", e.status);
            envelope.addProperty("msg", e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.getResponseHeaders().add("Cache-Control", "no-store");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in on http://localhost:" + port() + "/");
    }
}
