/*
 * Stand-in for the app's backend, which can't be had: one request as the handlers see it.
 */
package com.norsavik.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request's path (without the leading "/"), its query and form fields, and helpers for the signed-in user and
 * paging.
 */
public class Request {

    private static final String APP_SECRET = "1234567890";

    public final String path;
    private final Map<String, String> params = new HashMap<>();
    private final Headers headers;
    private final Store store;
    private final byte[] body;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.path = exchange.getRequestURI().getPath().substring(1);
        this.headers = exchange.getRequestHeaders();
        this.store = store;
        parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (!String.valueOf(headers.getFirst("Content-Type")).startsWith("multipart/")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    public Store store() {
        return store;
    }

    /**
     * A query or form field, or null when the request has none.
     */
    public String param(String name) {
        return params.get(name);
    }

    public long number(String name) {
        try {
            return Long.parseLong(params.get(name));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数错误: " + name);
        }
    }

    /**
     * The session of the header token, bound to a user and an enterprise; 401 when the token is missing or unknown.
     */
    public Store.Session session() {
        Store.Session session = store.session(headerToken());
        if (session == null || session.eid == 0) {
            throw new ApiError(401, "登录已过期，请重新登录");
        }
        return session;
    }

    /**
     * The first file part of a multipart body: its file name and its bytes; null when there is none.
     */
    public Map.Entry<String, byte[]> filePart() {
        String type = String.valueOf(headers.getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int name = part.indexOf("filename=\"");
            int start = part.indexOf("\r\n\r\n");
            if (name >= 0 && start > name) {
                String fileName = new String(part.substring(name + 10, part.indexOf('"', name + 10))
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                String content = part.substring(start + 4, part.length() - 2);
                return Map.entry(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return null;
    }

    /**
     * This server's address as the app reaches it, e.g. "http://127.0.0.1:1234/".
     */
    public String base() {
        return "http://" + headers.getFirst("Host") + "/";
    }

    public String headerToken() {
        return headers.getFirst("token");
    }

    public JsonObject user() {
        return store.find("users", "userId", session().userId);
    }

    /**
     * The page curPage (from 1) of pageSize rows: {total, rows}.
     */
    public JsonObject page(List<JsonObject> rows) {
        long size = number("pageSize");
        long from = (number("curPage") - 1) * size;
        int start = (int) Math.max(0, Math.min(rows.size(), from));
        int end = (int) Math.max(start, Math.min(rows.size(), from + size));
        JsonArray page = new JsonArray();
        rows.subList(start, end).forEach(page::add);
        JsonObject result = new JsonObject();
        result.addProperty("total", rows.size());
        result.add("rows", page);
        return result;
    }

    /**
     * Whether the checkSum header is the SHA-1 of the app secret, the nonce and the curTime headers.
     */
    boolean signed() {
        String nonce = headers.getFirst("nonce");
        String curTime = headers.getFirst("curTime");
        String checkSum = headers.getFirst("checkSum");
        if (nonce == null || curTime == null || checkSum == null) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((APP_SECRET + nonce + curTime).getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest)).equals(checkSum);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
