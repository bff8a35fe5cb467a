/*
 * Stand-in for the app's backend, which can't be had: its in-memory store, seeded from stubs/server/data.json.
 */
package com.norsavik.android.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * The data file's arrays become tables of rows, its objects stay single records (such as appConfig); "${base}" in
 * it stands for the server's address. Sign-in tokens are bound to a user and an enterprise (0 before one is chosen).
 */
public class Store {

    public static final class Session {
        public final long userId;
        public final long eid;

        Session(long userId, long eid) {
            this.userId = userId;
            this.eid = eid;
        }
    }

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> records = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    static Store seed(String baseUrl) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", baseUrl);
            Store store = new Store();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = store.table(e.getKey());
                    e.getValue().getAsJsonArray().forEach(row -> rows.add(row.getAsJsonObject()));
                } else {
                    store.records.put(e.getKey(), e.getValue().getAsJsonObject());
                }
            }
            return store;
        }
    }

    /**
     * The rows of a table; a table not in the data file starts empty.
     */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    public JsonObject record(String name) {
        return records.get(name);
    }

    /**
     * The rows whose field equals the value (compared as text).
     */
    public List<JsonObject> where(String table, String field, Object value) {
        return table(table).stream()
                .filter(row -> row.has(field) && row.get(field).getAsString().equals(String.valueOf(value)))
                .collect(Collectors.toList());
    }

    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Adds the row with the next id.
     */
    public synchronized JsonObject insert(String table, JsonObject row) {
        List<JsonObject> rows = table(table);
        row.addProperty("id", rows.stream().mapToLong(r -> r.has("id") ? r.get("id").getAsLong() : 0).max().orElse(0) + 1);
        rows.add(row);
        return row;
    }

    /**
     * A fresh token bound to the user and the enterprise.
     */
    public String issue(long userId, long eid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(userId, eid));
        return token;
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }
}
