/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the branch module's BranchApis (the party
 * tab's apps, the three meetings with their types, check-ins by QR address or code, leave requests and study
 * material, the secretary mailbox).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Meetings are rows of "meetings" (per enterprise, with a type id, a form and a check-in code); a user's check-in is a
 * row of "meetingCheckins", a leave request a row of "meetingLeaves", a letter to the secretary a row of "mailbox".
 */
final class BranchRoutes {

    private BranchRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/applicationInterface/getPartyBranchAppList",
                r -> r.store().where("branchApps", "enterpriseId", r.session().eid));
        server.route("api/meetingclass/getMeetingType", r -> r.store().table("meetingTypes"));
        server.route("api/meetingclass/list", r -> {
            long type = r.number("meetingType");
            long form = r.number("meetingForm");
            List<JsonObject> meetings = r.store().where("meetings", "eid", r.session().eid).stream()
                    .filter(m -> type == 0 || m.get("meetingType").getAsLong() == type)
                    .filter(m -> form == 0 || m.get("meetingForm").getAsLong() == form)
                    .sorted(Comparator.comparingLong((JsonObject m) -> m.get("startTime").getAsLong()).reversed())
                    .map(m -> meeting(r, m))
                    .collect(Collectors.toList());
            return numberedPage(r, meetings);
        });
        server.route("api/meetingclass/getMeetingClassById", r -> meeting(r, meetingOf(r)));
        server.route("api/meetingclass/numberCheckin", r -> checkin(r, meetingOf(r)));
        server.route("api/meetingclass/qrCheckin", r -> checkin(r, meetingOf(r)));
        server.route("api/meetingclass/leaveInfo", r -> {
            JsonObject leave = leaveOf(r, meetingOf(r));
            if (leave == null) {
                JsonObject none = new JsonObject();
                none.addProperty("status", 0);
                return none;
            }
            return leave;
        });
        server.route("api/meetingclass/leave", r -> {
            JsonObject meeting = meetingOf(r);
            String reason = r.param("leaveInfo");
            if (reason == null || reason.trim().isEmpty()) {
                throw new ApiError(400, "请填写请假事由");
            }
            if (leaveOf(r, meeting) != null) {
                throw new ApiError(400, "已提交过请假申请");
            }
            JsonObject leave = new JsonObject();
            leave.addProperty("meetingId", meeting.get("id").getAsLong());
            leave.addProperty("userId", r.session().userId);
            leave.addProperty("leaveInfo", reason);
            leave.addProperty("status", 2);
            r.store().insert("meetingLeaves", leave);
            return "请假申请已提交";
        });
        server.route("api/meetingclass/getStudyResourceById",
                r -> r.store().where("meetingStudyResources", "meetingId", meetingOf(r).get("id").getAsLong()));
        server.route("api/secretaryMailbox/type", r -> r.store().table("mailboxTypes"));
        server.route("api/secretaryMailbox/list", r -> {
            List<JsonObject> letters = r.store().where("mailbox", "consultant", r.session().userId).stream()
                    .sorted(Comparator.comparingLong((JsonObject m) -> m.get("createTime").getAsLong()).reversed())
                    .collect(Collectors.toList());
            return numberedPage(r, letters);
        });
        server.route("api/secretaryMailbox/add", r -> {
            String title = r.param("title");
            String content = r.param("content");
            if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
                throw new ApiError(400, "标题和内容不能为空");
            }
            JsonObject type = r.store().find("mailboxTypes", "type", r.number("type"));
            if (type == null) {
                throw new ApiError(400, "没有这个类型");
            }
            JsonObject letter = new JsonObject();
            letter.addProperty("enterpriseId", r.session().eid);
            letter.addProperty("consultant", r.session().userId);
            letter.addProperty("title", title);
            letter.addProperty("content", content);
            letter.addProperty("consultationType", r.number("type"));
            letter.addProperty("consultationTypeString", type.get("name").getAsString());
            JsonArray images = new JsonArray();
            for (String image : String.valueOf(r.param("images")).split(",")) {
                if (!image.isEmpty() && !"null".equals(image)) {
                    images.add(image);
                }
            }
            letter.add("images", images);
            letter.addProperty("status", 0);
            letter.addProperty("createTime", System.currentTimeMillis());
            r.store().insert("mailbox", letter);
            return "提交成功";
        });
    }

    /**
     * The page pageNumber (from 1) of pageSize rows: {total, rows, currentPage, pageNum}.
     */
    static JsonObject numberedPage(Request r, List<JsonObject> rows) {
        long size = r.number("pageSize");
        long from = (r.number("pageNumber") - 1) * size;
        int start = (int) Math.max(0, Math.min(rows.size(), from));
        int end = (int) Math.max(start, Math.min(rows.size(), from + size));
        JsonArray page = new JsonArray();
        rows.subList(start, end).forEach(page::add);
        JsonObject result = new JsonObject();
        result.addProperty("total", rows.size());
        result.add("rows", page);
        result.addProperty("currentPage", r.number("pageNumber"));
        result.addProperty("pageNum", size);
        return result;
    }

    private static JsonObject meetingOf(Request r) {
        JsonObject meeting = r.store().find("meetings", "id", r.number("meetingId"));
        if (meeting == null || meeting.get("eid").getAsLong() != r.session().eid) {
            throw new ApiError(404, "会议不存在");
        }
        return meeting;
    }

    /**
     * The meeting as the app reads it: its type's name, its state by the clock and the count of those checked in.
     */
    private static JsonObject meeting(Request r, JsonObject row) {
        JsonObject bean = row.deepCopy();
        bean.remove("code");
        JsonObject type = r.store().find("meetingTypes", "id", row.get("meetingType").getAsLong());
        bean.addProperty("meetingTypeName", type == null ? "" : type.get("value").getAsString());
        bean.addProperty("meetingType", type == null ? "" : type.get("value").getAsString());
        long now = System.currentTimeMillis();
        bean.addProperty("status", now < row.get("startTime").getAsLong() ? 0 : now <= row.get("endTime").getAsLong() ? 1 : 2);
        bean.addProperty("numberOfPeopleInTheMeeting", r.store().where("meetingCheckins", "meetingId", row.get("id").getAsLong())
                .stream().filter(c -> c.get("checkedIn").getAsBoolean()).count());
        return bean;
    }

    /**
     * Checks the signed-in user in when the code is the meeting's and check-in is open.
     */
    private static Object checkin(Request r, JsonObject meeting) {
        if (!meeting.get("code").getAsString().equalsIgnoreCase(String.valueOf(r.param("code")))) {
            throw new ApiError(400, "签到码错误");
        }
        long now = System.currentTimeMillis();
        if (now < meeting.get("checkInStartTime").getAsLong() || now > meeting.get("checkInEndTime").getAsLong()) {
            throw new ApiError(400, "不在签到时间内");
        }
        JsonObject user = r.user();
        long userId = r.session().userId;
        JsonObject checkin = r.store().where("meetingCheckins", "meetingId", meeting.get("id").getAsLong()).stream()
                .filter(c -> c.has("userId") && c.get("userId").getAsLong() == userId).findFirst().orElse(null);
        if (checkin == null) {
            checkin = new JsonObject();
            checkin.addProperty("meetingId", meeting.get("id").getAsLong());
            checkin.addProperty("eid", r.session().eid);
            checkin.addProperty("userId", userId);
            checkin.addProperty("username", user.get("userName").getAsString());
            checkin.addProperty("organization", user.has("departmentalName") ? user.get("departmentalName").getAsString() : "");
            r.store().insert("meetingCheckins", checkin);
        }
        checkin.addProperty("checkedIn", true);
        checkin.addProperty("status", 1);
        checkin.addProperty("createTime", now);
        return "签到成功";
    }

    private static JsonObject leaveOf(Request r, JsonObject meeting) {
        long userId = r.session().userId;
        return r.store().where("meetingLeaves", "meetingId", meeting.get("id").getAsLong()).stream()
                .filter(l -> l.get("userId").getAsLong() == userId).findFirst().orElse(null);
    }
}
