/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the app's ZQSWApis (sign-in, enterprises,
 * the user, config, study tasks, messages, check-ins, audio books, analytics).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;

final class ZqswRoutes {

    private ZqswRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/user/login", r -> signIn(r, r.store().find("users", "mobile", r.param("account"))));
        server.route("api/user/randCodeLogin",
                r -> signIn(r, r.store().find("users", "mobile", AuthRoutes.decrypt(r.param("account")))));
        server.route("api/user/oaLogin", r -> signIn(r, r.store().find("users", "mobile", r.param("phone"))));
        server.route("api/user/thirdLogin", r -> signIn(r, r.store().find("users", "thirdToken", r.param("token"))));
        server.route("api/user/guestLogin", r -> signIn(r, r.store().find("users", "guest", true)));
        server.route("api/user/getEnterpriseList", r -> enterprises(r, r.param("loginToken")));
        server.route("api/user/refreshToken", ZqswRoutes::refreshToken);
        server.route("api/user/getUserInfo", ZqswRoutes::userInfo);
        server.route("api/user/updatePushToken", r -> {
            JsonObject user = r.user();
            user.addProperty("pushType", r.number("type"));
            user.addProperty("pushToken", r.param("pushToken"));
            return null;
        });
        server.route("api/user/task/getStudyTaskList", r -> {
            JsonObject page = r.page(r.store().where("studyTasks", "eid", r.session().eid));
            long pageSize = r.number("pageSize");
            page.addProperty("currentPage", r.number("curPage"));
            page.addProperty("pageNum", pageSize > 0 ? (page.get("total").getAsLong() + pageSize - 1) / pageSize : 0);
            return page;
        });
        server.route("api/user/message/getUnreadCount", r -> r.store().where("messages", "userId", r.session().userId)
                .stream().filter(m -> !m.get("read").getAsBoolean()).count());
        server.route("api/app/getAppConfig", r -> r.store().record("appConfig"));
        server.route("api/party/meeting/getCheckInPeople", r -> checkIns(r, true));
        server.route("api/party/meeting/getNotCheckInPeople", r -> checkIns(r, false));
        server.route("api/user/task/updateStudyTaskTime", r -> store(r, "studyTaskTimes", "taskId", "startTime", "endTime"));
        server.route("api/user/userAction", r -> store(r, "userActions", "pageName", "eventName", "pageId", "eventId"));
        server.route("api/content/audio/getAudioBookInfo", r -> {
            JsonObject book = r.store().find("audioBooks", "id", r.number("contentId"));
            if (book == null) {
                throw new ApiError(404, "内容不存在");
            }
            JsonObject info = book.deepCopy();
            info.addProperty("addBookShelf", ReaderRoutes.shelfRow(r, book.get("id").getAsLong()) != null);
            return info;
        });
        server.route("api/content/audio/getAudioBookPlayList",
                r -> r.page(r.store().where("audioChapters", "albumId", r.number("albumId"))));
        server.route("api/app/getEnterpriseConfigure", r -> {
            JsonObject config = r.store().find("enterpriseConfigs", "eid", r.session().eid);
            return config == null ? new JsonObject() : config;
        });
    }

    /**
     * The sign-in service: a known user gets a fresh login token (the password is not checked).
     */
    private static Object signIn(Request r, JsonObject user) {
        if (user == null) {
            throw new ApiError(400, "账号不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", r.store().issue(user.get("userId").getAsLong(), 0));
        result.add("lastTime", user.get("lastTime"));
        user.addProperty("lastTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return result;
    }

    /**
     * The enterprises of the login token's user, each with a fresh enterprise token bound to that user.
     */
    static Object enterprises(Request r, String loginToken) {
        Store.Session session = r.store().session(loginToken);
        if (session == null) {
            throw new ApiError(401, "登录已过期，请重新登录");
        }
        JsonArray result = new JsonArray();
        for (JsonElement eid : r.store().find("users", "userId", session.userId).getAsJsonArray("enterpriseIds")) {
            JsonObject enterprise = r.store().find("enterprises", "id", eid.getAsLong()).deepCopy();
            enterprise.addProperty("enterpriseToken", r.store().issue(session.userId, eid.getAsLong()));
            result.add(enterprise);
        }
        return result;
    }

    private static Object refreshToken(Request r) {
        Store.Session session = r.session();
        JsonObject result = new JsonObject();
        result.addProperty("token", r.store().issue(session.userId, session.eid));
        return result;
    }

    /**
     * The token's user as NimUserInfo, in the token's enterprise.
     */
    private static Object userInfo(Request r) {
        Store.Session session = r.session();
        JsonObject info = r.user().deepCopy();
        info.addProperty("eid", session.eid);
        info.add("enterpriseName", r.store().find("enterprises", "id", session.eid).get("name"));
        return info;
    }

    private static Object checkIns(Request r, boolean checkedIn) {
        long eid = r.session().eid;
        return r.store().where("meetingCheckins", "meetingId", r.number("meetingId")).stream()
                .filter(c -> c.get("eid").getAsLong() == eid && c.get("checkedIn").getAsBoolean() == checkedIn)
                .collect(Collectors.toList());
    }

    /**
     * Stores the named fields with the user's id as a new row of the table.
     */
    private static Object store(Request r, String table, String... fields) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", r.session().userId);
        for (String field : fields) {
            row.addProperty(field, r.param(field));
        }
        r.store().insert(table, row);
        return null;
    }
}
