/*
 * Stand-in for the meeting cloud (the Zhumu meeting service), which can't be had: the REST calls of the zhumu
 * module's ZhuMuApis (meeting users, meeting numbers) and the two calls of the meeting SDK stand-in (signing in,
 * joining a meeting), over the same store.
 */
package com.norsavik.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Meeting users are rows of "zhumuUsers" (zcode, username, email, password), meetings rows of "zhumuMeetings" (the
 * meeting number as id, host_id the host's zcode). Answers are bare JSON as the cloud gives them; a refused call
 * answers {error: {code, message}}. The setting zhumu.url, which ZhuMuApis and the SDK stand-in read, is pointed at
 * this server.
 */
final class ZhumuRoutes {

    private static final Random RANDOM = new Random();

    private ZhumuRoutes() {
    }

    static void register(BackendServer server) {
        try {
            System.setProperty("zhumu.url", "http://localhost:" + BackendServer.port() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.bareRoute("v3/user/get", r -> {
            JsonObject user = user(r, r.param("loginname"));
            return user == null ? error(1001, "用户不存在") : bean(user);
        });
        server.bareRoute("v3/user/create", r -> {
            String email = r.param("email");
            if (!signed(r) || email == null || email.isEmpty()) {
                return error(300, "参数错误");
            }
            if (user(r, email) != null) {
                return error(1005, "用户已存在");
            }
            JsonObject row = new JsonObject();
            row.addProperty("username", r.param("username"));
            row.addProperty("email", email);
            row.addProperty("password", "");
            r.store().insert("zhumuUsers", row).addProperty("zcode", String.valueOf(200000 + row.get("id").getAsLong()));
            return bean(row);
        });
        server.bareRoute("v3/user/updatepassword", r -> {
            JsonObject user = user(r, r.param("zcode"));
            String password = r.param("password");
            if (user == null || password == null || password.isEmpty()) {
                return error(1001, "用户不存在或密码为空");
            }
            user.addProperty("password", password);
            return bean(user);
        });
        server.bareRoute("v3/user/delete", r -> {
            JsonObject user = user(r, r.param("zcode"));
            if (user == null) {
                return error(1001, "用户不存在");
            }
            r.store().table("zhumuMeetings").removeIf(m -> m.get("host_id").equals(user.get("zcode")));
            r.store().table("zhumuUsers").remove(user);
            return user.get("zcode").getAsString();
        });
        server.bareRoute("v3/meeting/create", r -> {
            JsonObject user = user(r, r.param("zcode"));
            String topic = r.param("topic");
            if (user == null || topic == null || topic.isEmpty()) {
                return error(1001, "用户不存在或会议主题为空");
            }
            JsonObject row = new JsonObject();
            long number = 100000000L + Math.abs(RANDOM.nextLong() % 900000000L);
            row.addProperty("id", String.valueOf(number));
            row.addProperty("uuid", Long.toHexString(RANDOM.nextLong()));
            row.addProperty("host_id", user.get("zcode").getAsString());
            row.addProperty("topic", topic);
            row.addProperty("type", r.param("type"));
            row.addProperty("password", r.param("password") == null ? "" : r.param("password"));
            row.addProperty("start_time", r.param("start_time") == null
                    ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date()) : r.param("start_time"));
            row.addProperty("join_url", System.getProperty("zhumu.url") + "j/" + number);
            row.addProperty("start_url", System.getProperty("zhumu.url") + "s/" + number);
            row.addProperty("status", 0);
            r.store().table("zhumuMeetings").add(row);
            return row;
        });
        server.bareRoute("v3/meeting/list", r -> {
            JsonObject user = user(r, r.param("zcode"));
            if (user == null) {
                return error(1001, "用户不存在");
            }
            JsonArray meetings = new JsonArray();
            r.store().where("zhumuMeetings", "host_id", user.get("zcode").getAsString()).forEach(meetings::add);
            JsonObject list = new JsonObject();
            list.addProperty("total_records", meetings.size());
            list.add("meetings", meetings);
            return list;
        });
        server.bareRoute("v3/meeting/update", r -> {
            JsonObject user = user(r, r.param("zcode"));
            JsonObject meeting = r.store().find("zhumuMeetings", "id", r.param("meeting_id"));
            String topic = r.param("topic");
            if (user == null || meeting == null || !meeting.get("host_id").equals(user.get("zcode"))
                    || topic == null || topic.isEmpty()) {
                return error(3001, "会议不存在或会议主题为空");
            }
            meeting.addProperty("topic", topic);
            meeting.addProperty("password", r.param("password") == null ? "" : r.param("password"));
            if (r.param("start_time") != null) {
                meeting.addProperty("start_time", r.param("start_time"));
            }
            return meeting;
        });
        server.bareRoute("v3/meeting/delete", r -> {
            JsonObject user = user(r, r.param("zcode"));
            JsonObject meeting = r.store().find("zhumuMeetings", "id", r.param("meeting_id"));
            if (user == null || meeting == null || !meeting.get("host_id").equals(user.get("zcode"))) {
                return error(3001, "会议不存在");
            }
            r.store().table("zhumuMeetings").remove(meeting);
            return meeting.get("id").getAsString();
        });
        server.bareRoute("sdk/login", r -> {
            JsonObject user = user(r, r.param("loginname"));
            String password = r.param("password");
            if (user == null || password == null || !password.equals(user.get("password").getAsString())) {
                return error(1002, "账号或密码错误");
            }
            return bean(user);
        });
        server.bareRoute("sdk/join", r -> {
            JsonObject meeting = r.store().find("zhumuMeetings", "id", r.param("meeting_id"));
            if (meeting == null) {
                return error(3001, "会议不存在");
            }
            String password = meeting.get("password").getAsString();
            if (!password.isEmpty() && !password.equals(r.param("password"))) {
                return error(3004, "会议密码错误");
            }
            return meeting;
        });
    }

    /**
     * The user of the zcode or login name, when the call carries the app's key and secret.
     */
    private static JsonObject user(Request r, String name) {
        if (!signed(r) || name == null) {
            return null;
        }
        JsonObject user = r.store().find("zhumuUsers", "zcode", name);
        return user != null ? user : r.store().find("zhumuUsers", "email", name);
    }

    /**
     * Any non-empty api_key and api_secret pass this check; their values are never compared with
     * anything, whereas the Zhumu cloud authenticates calls against the account's key and secret.
     */
    private static boolean signed(Request r) {
        String key = r.param("api_key");
        String secret = r.param("api_secret");
        return key != null && !key.isEmpty() && secret != null && !secret.isEmpty();
    }

    private static JsonObject bean(JsonObject user) {
        JsonObject bean = user.deepCopy();
        bean.remove("password");
        return bean;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }
}
