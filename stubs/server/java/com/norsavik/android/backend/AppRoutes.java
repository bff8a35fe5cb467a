/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the app's own content pages (news articles,
 * enterprise URL pages, videos, cloud documents), and the files they play or download (rows of the table "files":
 * a path and its text, or a picture in stubs/server/static).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class AppRoutes {

    private AppRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/enterpriseNews/getEnterpriseNewsById", r -> content(r, "news"));
        server.route("api/audioAndVideo/getAudioAndVideoInfo", r -> {
            JsonObject video = r.store().find("videos", "id", r.number("id"));
            if (video == null || video.get("enterpriseId").getAsLong() != r.session().eid) {
                throw new ApiError(404, "内容不存在");
            }
            return video;
        });
        server.route("api/cloudFile/getCloudFileById", r -> {
            JsonObject file = r.store().find("cloudFiles", "id", r.number("id"));
            if (file == null || file.get("enterpriseId").getAsLong() != r.session().eid) {
                throw new ApiError(404, "内容不存在");
            }
            return file;
        });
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
     * Sends the file of the request's path (static/...): a row of "files", or a picture of stubs/server/static; or 404.
     */
    static void file(Store store, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject file = store.find("files", "path", path);
        InputStream picture = file == null ? AppRoutes.class.getResourceAsStream(path) : null;
        byte[] body = picture != null ? picture.readAllBytes()
                : file == null ? new byte[0] : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        boolean found = file != null || picture != null;
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The row of the table with the request's id, in the token's enterprise; 404 when there is none.
     */
    static JsonObject content(Request r, String table) {
        JsonObject row = r.store().find(table, "id", r.number("id"));
        if (row == null || (row.has("eid") && row.get("eid").getAsLong() != r.session().eid)) {
            throw new ApiError(404, "内容不存在");
        }
        return row;
    }
}
