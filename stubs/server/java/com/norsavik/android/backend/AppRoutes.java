/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the app's own content pages (news articles,
 * enterprise URL pages, videos, cloud documents), and the files they play or download (rows of the table "files":
 * a path and its text).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class AppRoutes {

    private AppRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/enterpriseNews/getEnterpriseNewsById", r -> content(r, "news"));
        server.route("api/audioAndVideo/getAudioAndVideoInfo", r -> content(r, "videos"));
        server.route("api/cloudFile/getCloudFileById", r -> content(r, "cloudFiles"));
        server.route("api/url/getUrlById", r -> {
            JsonObject page = content(r, "enterpriseUrls");
            if (r.param("userStudyTaskId") != null) {
                JsonObject visit = new JsonObject();
                visit.addProperty("userId", r.session().userId);
                visit.addProperty("urlId", page.get("id").getAsLong());
                visit.addProperty("type", r.number("type"));
                visit.addProperty("userStudyTaskId", r.number("userStudyTaskId"));
                r.store().insert("studyTaskVisits", visit);
            }
            return page;
        });
    }

    /**
     * Sends the file of the request's path (static/...), or 404.
     */
    static void file(Store store, HttpExchange exchange) throws IOException {
        JsonObject file = store.find("files", "path", exchange.getRequestURI().getPath().substring(1));
        byte[] body = file == null ? new byte[0] : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The row of the table with the request's id, in the token's enterprise (the row's eid or enterpriseId; a row
     * with neither is everyone's); 404 when there is none.
     */
    static JsonObject content(Request r, String table) {
        JsonObject row = r.store().find(table, "id", r.number("id"));
        JsonElement owner = row == null ? null : row.has("eid") ? row.get("eid") : row.get("enterpriseId");
        if (row == null || (owner != null && owner.getAsLong() != r.session().eid)) {
            throw new ApiError(404, "内容不存在");
        }
        return row;
    }
}
