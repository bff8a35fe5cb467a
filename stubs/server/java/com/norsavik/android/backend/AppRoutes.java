/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the app's own content pages (news articles,
 * enterprise URL pages, videos, cloud documents), the files they play or download (rows of the table "files":
 * a path and its text, or the bytes of an upload; or a picture in stubs/server/static), and the web pages the app
 * config names (rows of the table "pages").
 */
package com.norsavik.android.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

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
     * Sends the page (as HTML) or the file of the request's path (static/...): a row of "files", or a picture of
     * stubs/server/static; or 404.
     */
    static void file(Store store, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject page = store.find("pages", "path", path);
        JsonObject file = store.find("files", "path", path);
        InputStream picture = page == null && file == null ? AppRoutes.class.getResourceAsStream(path) : null;
        String text = page != null ? page(store, page, exchange) : file == null || file.has("bytes") ? null : file.get("text").getAsString();
        boolean found = text != null || picture != null || page == null && file != null;
        byte[] body = text != null ? text.getBytes(StandardCharsets.UTF_8) : picture != null ? picture.readAllBytes()
                : found ? Base64.getDecoder().decode(file.get("bytes").getAsString()) : new byte[0];
        exchange.getResponseHeaders().add("Content-Type", page != null ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A page of the app config (a row of "pages": its path, its title and what it shows) for the user signed in with
     * the cookie dyttx_token that the app's web view sets: the minutes of the meeting of the query's meetingId (its
     * row's field "minutes"), the user's development step, or the title alone; null when the page is not theirs.
     */
    private static String page(Store store, JsonObject page, HttpExchange exchange) throws IOException {
        String shows = page.has("shows") ? page.get("shows").getAsString() : "";
        JsonObject user = cookieUser(store, exchange);
        String body = "";
        if (shows.equals("minutes")) {
            JsonObject meeting = store.find("meetings", "id", String.valueOf(new Request(exchange, store).param("meetingId")));
            if (meeting == null || user == null || !user.getAsJsonArray("enterpriseIds").contains(meeting.get("eid"))) {
                return null;
            }
            body = "<h2>" + meeting.get("name").getAsString() + "</h2><p>"
                    + (meeting.has("minutes") ? meeting.get("minutes").getAsString().replace("\n", "<br>") : "暂无会议纪要") + "</p>";
        } else if (shows.equals("step")) {
            if (user == null) {
                return null;
            }
            JsonObject applicant = store.find("developUsers", "userId", user.get("userId").getAsLong());
            body = "<p>" + (applicant == null ? "暂无发展信息" : "当前阶段：第 " + (applicant.get("step").getAsInt() + 1) + " 阶段") + "</p>";
        }
        String title = page.get("title").getAsString();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    /**
     * The user of the cookie dyttx_token's session; null when the request has none.
     */
    private static JsonObject cookieUser(Store store, HttpExchange exchange) {
        for (String cookie : String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).split(";\\s*")) {
            Store.Session session = cookie.startsWith("dyttx_token=") ? store.session(cookie.substring(12)) : null;
            if (session != null) {
                return store.find("users", "userId", session.userId);
            }
        }
        return null;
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
