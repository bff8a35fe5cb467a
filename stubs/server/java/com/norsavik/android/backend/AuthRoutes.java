/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the auth module's AuthApis (captcha, SMS
 * code, password reset, the enterprises of a login token, messages and their read marks, the party-work log,
 * the app's new versions, renewing an account's token, my records, the credit and study-time ranks, the medal
 * wall, the study rank, the user's sex and avatar, which it then serves), and the backend's
 * RSA key pair, whose public key the app encrypts account and password with (the setting norsavik.rsaKey).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

final class AuthRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair keys;

    private AuthRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/getRand", r -> captcha(String.format("%04d", RANDOM.nextInt(10000))));
        server.route("api/getVerify", r -> {
            if (r.store().find("users", "mobile", r.param("username")) == null) {
                throw new ApiError(1024, "账号不存在");
            }
            JsonObject code = new JsonObject();
            code.addProperty("mobile", r.param("username"));
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            r.store().insert("verifyCodes", code);
            return null;
        });
        server.route("api/forgetPassWord", AuthRoutes::resetPassword);
        server.route("api/enterprise/getEnterpriseList", r -> ZqswRoutes.enterprises(r, r.headerToken()));
        server.route("api/messageInterface/getMessageListWithStatus", AuthRoutes::messages);
        server.route("api/messageInterface/getMessage", r -> message(r.store().where("messages", "userId", r.session().userId)
                .stream().filter(m -> m.get("id").getAsLong() == r.number("id")).findFirst()
                .orElseThrow(() -> new ApiError(404, "消息不存在"))));
        server.route("api/messageInterface/read", r -> {
            java.util.List<String> ids = java.util.Arrays.asList(r.param("messageIds").split(","));
            r.store().where("messages", "userId", r.session().userId).stream()
                    .filter(m -> ids.contains(m.get("id").getAsString())).forEach(m -> m.addProperty("read", true));
            return "success";
        });
        server.route("api/partyLog/list", AuthRoutes::partyLogs);
        server.route("api/partyLog/updateStatus", r -> {
            java.util.List<String> ids = java.util.Arrays.asList(r.param("ids").split(","));
            r.store().where("partyLogs", "userId", r.session().userId).stream()
                    .filter(l -> ids.contains(l.get("id").getAsString())).forEach(l -> l.addProperty("status", 2));
            return "success";
        });
        server.route("api/client/clientUpdateInfo", r -> r.store().table("appVersions"));
        server.route("api/user/getUserSeenDataAnalyze", r -> r.store().where("studyRecords", "userId", r.session().userId));
        server.route("api/user/getUserCommentDataAnalyze", AuthRoutes::interaction);
        server.route("api/rank/userCreditRank", r -> rank(r, "credit"));
        server.route("api/rank/userCreditReadTimeRank", r -> rank(r, "readTime"));
        server.route("api/user/userHonorList", AuthRoutes::medals);
        server.route("api/user/userReadResourceDetail", AuthRoutes::readDetail);
        server.route("api/user/updateUser", r -> {
            JsonObject user = r.user();
            java.util.Map.Entry<String, byte[]> avatar = r.filePart();
            if (avatar != null) {
                user.addProperty("avatar", Base64.getEncoder().encodeToString(avatar.getValue()));
                user.addProperty("userHead", r.base() + "api/user/avatar?userId=" + user.get("userId").getAsLong());
                return user.get("userHead").getAsString();
            }
            user.addProperty("sex", Integer.parseInt(r.param("sex")));
            return r.param("sex");
        });
        server.route("api/user/avatar", r -> Base64.getDecoder().decode(
                r.store().find("users", "userId", r.number("userId")).get("avatar").getAsString()));
        server.route("api/reflushToken", r -> {
            Store.Session session = r.session();
            JsonObject result = new JsonObject();
            result.addProperty("token", r.store().issue(session.userId, session.eid));
            return result;
        });
    }

    /**
     * The backend's key pair, made once per JVM; its public key (X.509, Base64) goes into the setting
     * norsavik.rsaKey at each start.
     */
    static synchronized void keys() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("norsavik.rsaKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    }

    /**
     * A value the app encrypted with the public key, in plain; 400 when it is not one.
     */
    static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            throw new ApiError(400, "参数错误");
        }
    }

    /**
     * A known phone with the last SMS code sent to it gets the new password and a fresh login token.
     */
    private static Object resetPassword(Request r) {
        String mobile = decrypt(r.param("username"));
        JsonObject user = r.store().find("users", "mobile", mobile);
        java.util.List<JsonObject> codes = r.store().where("verifyCodes", "mobile", mobile);
        if (user == null || codes.isEmpty()
                || !codes.get(codes.size() - 1).get("code").getAsString().equals(r.param("verify"))) {
            throw new ApiError(400, "验证码错误");
        }
        user.addProperty("password", decrypt(r.param("pwd")));
        JsonObject result = new JsonObject();
        result.addProperty("token", r.store().issue(user.get("userId").getAsLong(), 0));
        return result;
    }

    /**
     * The user's messages, newest first: "sd" those after time (all without it), "pu" those before it; at most
     * count, with the newest and oldest times of the page.
     */
    private static Object messages(Request r) {
        String time = r.param("time");
        long since = time == null || time.isEmpty() ? 0 : Long.parseLong(time);
        boolean older = "pu".equals(r.param("operation"));
        java.util.List<JsonObject> rows = r.store().where("messages", "userId", r.session().userId).stream()
                .filter(m -> older ? m.get("time").getAsLong() < since : m.get("time").getAsLong() > since)
                .sorted((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()))
                .limit(r.number("count")).collect(java.util.stream.Collectors.toList());
        JsonObject page = new JsonObject();
        page.addProperty("latest", rows.isEmpty() ? since : rows.get(0).get("time").getAsLong());
        page.addProperty("oldest", rows.isEmpty() ? since : rows.get(rows.size() - 1).get("time").getAsLong());
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        rows.forEach(m -> list.add(message(m)));
        page.add("list", list);
        return page;
    }

    /**
     * A stored message as the app reads it: read as 0/1, the content as msgContent, the time (ms) as createTime.
     */
    private static JsonObject message(JsonObject m) {
        JsonObject bean = new JsonObject();
        for (String field : new String[]{"id", "title", "msgType", "objectId"}) {
            bean.add(field, m.get(field));
        }
        bean.addProperty("msgContent", m.get("content").getAsString());
        bean.addProperty("read", m.get("read").getAsBoolean() ? 1 : 0);
        bean.addProperty("createTime", m.get("time").getAsString());
        return bean;
    }

    /**
     * The user's party-work log of the month of date ("yyyy/MM/dd"), paged.
     */
    private static Object partyLogs(Request r) {
        String month = r.param("date").substring(0, 7);
        JsonObject page = r.page(r.store().where("partyLogs", "userId", r.session().userId).stream()
                .filter(l -> l.get("month").getAsString().equals(month)).collect(java.util.stream.Collectors.toList()));
        page.addProperty("url", r.store().record("partyLogPage").get("url").getAsString());
        return page;
    }

    /**
     * The user's comments and likes, counted from the comments: given, and received from others.
     */
    private static Object interaction(Request r) {
        long me = r.session().userId;
        java.util.List<JsonObject> comments = r.store().table("comments");
        java.util.Set<Long> mine = comments.stream().filter(c -> c.get("userId").getAsLong() == me)
                .map(c -> c.get("id").getAsLong()).collect(java.util.stream.Collectors.toSet());
        JsonObject record = new JsonObject();
        record.addProperty("commentnum", mine.size());
        record.addProperty("commentedNum", comments.stream().filter(c -> c.has("firstId") && mine.contains(c.get("firstId").getAsLong())).count());
        record.addProperty("likenum", comments.stream().filter(c -> c.getAsJsonArray("likedBy").contains(new com.google.gson.JsonPrimitive(me))).count());
        record.addProperty("likedNum", comments.stream().filter(c -> mine.contains(c.get("id").getAsLong())).mapToInt(c -> c.getAsJsonArray("likedBy").size()).sum());
        record.addProperty("updateTime", System.currentTimeMillis());
        return record;
    }

    /** The year asked for, this year when none is given. */
    private static int year(Request r) {
        String year = r.param("year");
        return year == null || year.isEmpty() ? java.time.Year.now().getValue() : Integer.parseInt(year);
    }

    /** The years with credits before this one, newest first. */
    private static java.util.List<Integer> pastYears(Request r) {
        int now = java.time.Year.now().getValue();
        return r.store().table("credits").stream().map(c -> c.get("year").getAsInt()).filter(y -> y != now)
                .distinct().sorted(java.util.Comparator.reverseOrder()).collect(java.util.stream.Collectors.toList());
    }

    /** The year's credits of the user's enterprise, ranked by the field, with their sort (from 1), name and picture. */
    private static java.util.List<JsonObject> ranked(Request r, String field) {
        int year = year(r);
        java.util.List<JsonObject> rows = r.store().table("credits").stream().filter(c -> c.get("year").getAsInt() == year)
                .sorted((x, y) -> Long.compare(y.get(field).getAsLong(), x.get(field).getAsLong()))
                .collect(java.util.stream.Collectors.toList());
        java.util.List<JsonObject> result = new java.util.ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject user = r.store().find("users", "userId", c.get("userId").getAsLong());
            JsonObject row = c.deepCopy();
            row.addProperty("sort", result.size() + 1);
            row.addProperty("userName", user.get("userName").getAsString());
            row.addProperty("image", user.has("userHead") ? user.get("userHead").getAsString() : "");
            row.addProperty("honor", c.get("honor").getAsString());
            result.add(row);
        }
        return result;
    }

    private static Object rank(Request r, String field) {
        long me = r.session().userId;
        java.util.List<JsonObject> rows = ranked(r, field);
        JsonObject own = rows.stream().filter(c -> c.get("userId").getAsLong() == me).findFirst().orElseGet(() -> {
            JsonObject none = new JsonObject();
            none.addProperty("userId", me);
            return none;
        });
        JsonObject bean = new JsonObject();
        bean.addProperty("onTheList", own.has("sort") ? "y" : "n");
        bean.addProperty("statisticalDataTime", year(r) + "");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        rows.forEach(list::add);
        bean.add("credit".equals(field) ? "userCreditRankList" : "userCreditReadTimeRankList", list);
        bean.add("userCreditRank", own);
        bean.add("userCreditReadTimeRankResponse", own);
        bean.add("years", new com.google.gson.Gson().toJsonTree(pastYears(r)));
        return bean;
    }

    /** Who holds the honour level in the year. */
    private static Object medals(Request r) {
        long level = r.number("honorLevel");
        com.google.gson.JsonArray holders = new com.google.gson.JsonArray();
        ranked(r, "credit").stream().filter(c -> c.get("honor").getAsLong() == level).forEach(c -> {
            JsonObject medal = new JsonObject();
            medal.add("userId", c.get("userId"));
            medal.add("name", c.get("userName"));
            medal.add("image", c.get("image"));
            medal.add("structureName", c.get("structureName"));
            holders.add(medal);
        });
        JsonObject bean = new JsonObject();
        bean.add("userCreditHonors", holders);
        bean.addProperty("statisticalDataTime", year(r) + "");
        bean.add("years", new com.google.gson.Gson().toJsonTree(pastYears(r)));
        return bean;
    }

    /** The user's credit, honour and rank in the year, and what they read and did. */
    private static Object readDetail(Request r) {
        long me = r.session().userId;
        JsonObject user = r.user();
        JsonObject bean = new JsonObject();
        bean.addProperty("name", user.get("userName").getAsString());
        bean.addProperty("image", user.has("userHead") ? user.get("userHead").getAsString() : "");
        ranked(r, "credit").stream().filter(c -> c.get("userId").getAsLong() == me).findFirst().ifPresent(c -> {
            bean.add("credit", c.get("credit"));
            bean.add("honor", c.get("honor"));
            bean.add("rank", c.get("sort"));
        });
        com.google.gson.JsonArray resources = new com.google.gson.JsonArray();
        com.google.gson.JsonArray interactions = new com.google.gson.JsonArray();
        r.store().where("readDetails", "userId", me).forEach(d -> ("resource".equals(d.get("kind").getAsString()) ? resources : interactions).add(d));
        bean.add("resourceReadDetailsList", resources);
        bean.add("learningInteractionList", interactions);
        bean.addProperty("statisticalDataTime", year(r) + "");
        bean.add("years", new com.google.gson.Gson().toJsonTree(pastYears(r)));
        return bean;
    }

    /**
     * The captcha picture (PNG) of the code.
     */
    private static byte[] captcha(String code) {
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.DARK_GRAY);
        g.drawString(code, 30, 25);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
