/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the app's own content pages (news articles,
 * enterprise URL pages, videos), and the files they play or download.
 */
package com.norsavik.android.backend;

import com.google.gson.JsonObject;

final class AppRoutes {

    private AppRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/enterpriseNews/getEnterpriseNewsById", r -> content(r, "enterpriseNews"));
        server.route("api/audioAndVideo/getAudioAndVideoInfo", r -> {
            JsonObject video = r.store().find("videos", "id", r.number("id"));
            if (video == null || video.get("enterpriseId").getAsLong() != r.session().eid) {
                throw new ApiError(404, "内容不存在");
            }
            return video;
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
