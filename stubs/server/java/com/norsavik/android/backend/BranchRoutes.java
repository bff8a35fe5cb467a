/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the branch module's BranchApis (the party
 * tab's apps, the three meetings with their types, check-ins by QR address or code, leave requests and study
 * material, the secretary mailbox, the tasks of the departments, the yearly evaluations with their self and peer
 * comments and results, the party applicant's development step, the monthly party points).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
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
        server.route("api/partybuildingInterface/doGetTaskDepList",
                r -> r.store().where("afDepartments", "eid", r.session().eid));
        server.route("api/partybuildingInterface/doGetNofinishNum", r -> r.store().table("afTasks").stream()
                .filter(t -> t.get("eid").getAsLong() == r.session().eid && t.get("status").getAsInt() == 0).count());
        server.route("api/partybuildingInterface/list",
                r -> r.page(r.store().where("afTasks", "departmentId", r.param("departmentId")).stream()
                        .filter(t -> t.get("eid").getAsLong() == r.session().eid).collect(Collectors.toList())));
        server.route("api/partybuildingInterface/doTaskGet", r -> {
            JsonObject task = r.store().find("afTasks", "id", r.number("taskId"));
            if (task == null || !task.get("departmentId").getAsString().equals(r.param("departmentId"))) {
                throw new ApiError(404, "任务不存在");
            }
            return task;
        });
        server.route("api/partybuildingInterface/doTaskCycleListGet", r -> {
            JsonObject task = r.store().find("afTasks", "id", r.number("taskId"));
            if (task == null || !task.get("departmentId").getAsString().equals(r.param("departmentId"))) {
                throw new ApiError(404, "任务不存在");
            }
            JsonObject page = new JsonObject();
            JsonArray rows = new JsonArray();
            r.store().where("afCycles", "taskId", r.number("taskId")).forEach(rows::add);
            page.add("rows", rows);
            page.addProperty("total", rows.size());
            return page;
        });
        server.route("api/partybuildingInterface/getCycle", r -> cycleOf(r));
        server.route("api/partybuildingInterface/doSubmitTask", r -> {
            JsonObject cycle = cycleOf(r);
            if (cycle.get("status").getAsInt() != 1) {
                throw new ApiError(400, "本周期不能提交");
            }
            if (r.param("attach") == null || r.param("attach").isEmpty()) {
                throw new ApiError(400, "请选择相关材料");
            }
            cycle.addProperty("attach", r.param("attach"));
            cycle.addProperty("remarks", String.valueOf(r.param("remarks")));
            cycle.addProperty("status", 3);
            cycle.addProperty("statusDesc", "已提交");
            cycle.addProperty("finishUserName", r.user().get("userName").getAsString());
            JsonObject task = r.store().find("afTasks", "id", cycle.get("taskId").getAsLong());
            task.addProperty("finishTimes", task.get("finishTimes").getAsInt() + 1);
            return "提交成功";
        });
        server.route("api/util/uploadFile", BranchRoutes::upload);
        server.route("api/util/uploadImage", BranchRoutes::upload);
        server.route("api/user/integral/month", r -> scoreMonths(r));
        server.route("api/user/integral/quarter", r -> {
            List<JsonObject> months = scoreMonths(r);
            List<JsonObject> points = ofYear(r, "partyScoreQuarters");
            JsonArray quarters = new JsonArray();
            for (int quarter = 1; quarter <= 4; quarter++) {
                int q = quarter;
                List<JsonObject> of = months.stream().filter(m -> (m.get("month").getAsInt() - 1) / 3 + 1 == q)
                        .collect(Collectors.toList());
                if (of.isEmpty()) {
                    continue;
                }
                JsonObject bean = new JsonObject();
                bean.addProperty("quarter", q);
                bean.addProperty("quarterStatus", filledIn(of) ? 2 : 1);
                bean.addProperty("total", String.valueOf(of.stream().mapToInt(m -> m.get("total").getAsInt()).sum()));
                // the quarter's own meeting and lesson points, 0 where it has none
                JsonObject own = points.stream().filter(p -> p.get("quarter").getAsInt() == q).findFirst().orElse(null);
                for (String item : new String[]{"quarterPartyMeeting", "quarterPartySession"}) {
                    bean.addProperty(item, own == null ? "0" : own.get(item).getAsString());
                }
                JsonArray monthList = new JsonArray();
                of.forEach(monthList::add);
                bean.add("monthList", monthList);
                quarters.add(bean);
            }
            return quarters;
        });
        server.route("api/user/integral/year", r -> {
            List<JsonObject> months = scoreMonths(r);
            JsonObject bean = new JsonObject();
            bean.addProperty("year", r.number("year"));
            bean.addProperty("yearStatus", months.isEmpty() ? 0 : filledIn(months) ? 2 : 1);
            // a year's points are its months' average: the job items, then the base items the months carry
            int job = 0;
            for (String item : new String[]{"Server", "Bear", "Job", "Team"}) {
                int average = average(months, "month" + item);
                bean.addProperty("average" + item, String.valueOf(average));
                job += average;
            }
            int base = 0;
            for (String item : new String[]{"Platform", "PartyDay"}) {
                int average = average(months, "month" + item);
                bean.addProperty("base" + item, String.valueOf(average));
                base += average;
            }
            // the meeting and lesson points are the year's quarters' average, the powerful points the year's own
            for (String item : new String[]{"PartyMeeting", "PartySession"}) {
                int average = average(ofYear(r, "partyScoreQuarters"), "quarter" + item);
                bean.addProperty("base" + item, String.valueOf(average));
                base += average;
            }
            int powerful = ofYear(r, "partyScoreYears").stream().mapToInt(y -> y.get("basePowerful").getAsInt()).sum();
            bean.addProperty("basePowerful", String.valueOf(powerful));
            base += powerful;
            bean.addProperty("averageTotal", String.valueOf(job));
            bean.addProperty("baseTotal", String.valueOf(base));
            bean.addProperty("total", String.valueOf(job + base));
            return bean;
        });
        server.route("api/da/getCurInfo", r -> {
            List<JsonObject> infos = r.store().where("daInfos", "enterpriseId", r.session().eid);
            JsonObject info = r.param("id") == null
                    ? infos.stream().max(Comparator.comparingLong(i -> i.get("year").getAsLong())).orElse(null)
                    : infos.stream().filter(i -> i.get("id").getAsString().equals(r.param("id"))).findFirst().orElse(null);
            if (info == null) {
                throw new ApiError(404, "暂无评议");
            }
            JsonObject bean = info.deepCopy();
            bean.addProperty("hasSelf", selfComment(r, info.get("id").getAsLong()) != null);
            bean.addProperty("hasOther", r.store().where("daComments", "infoId", info.get("id").getAsLong()).stream()
                    .anyMatch(c -> c.get("fromUserId").getAsLong() == r.session().userId));
            return bean;
        });
        server.route("api/da/getHistory", r -> {
            long current = r.store().where("daInfos", "enterpriseId", r.session().eid).stream()
                    .mapToLong(i -> i.get("year").getAsLong()).max().orElse(0);
            return numberedPage(r, r.store().where("daInfos", "enterpriseId", r.session().eid).stream()
                    .filter(i -> i.get("year").getAsLong() < current).collect(Collectors.toList()));
        });
        server.route("api/da/getMeetingList", r -> numberedPage(r, r.store().where("daMeetings", "daId", r.param("daId"))));
        server.route("api/da/getContentInfoList", r -> r.store().where("daStudy", "daId", r.param("daId")));
        server.route("api/da/doGetOtherDa", r -> members(r).stream()
                .filter(u -> u.get("userId").getAsLong() != r.session().userId)
                .map(u -> {
                    JsonObject bean = person(u);
                    JsonObject comment = otherComment(r, r.number("infoId"), u.get("userId").getAsLong());
                    bean.addProperty("hasCommneted", comment != null);
                    bean.addProperty("level", comment == null ? LEVELS[0] : LEVELS[comment.get("level").getAsInt()]);
                    bean.addProperty("comment", comment == null ? "" : comment.get("comment").getAsString());
                    window(r, bean);
                    return bean;
                }).collect(Collectors.toList()));
        server.route("api/da/getOtherCommentInfo", r -> {
            JsonObject user = r.store().find("users", "userId", r.number("euid"));
            JsonObject comment = otherComment(r, r.number("infoId"), r.number("euid"));
            JsonObject bean = person(user);
            bean.addProperty("level", comment == null ? 0 : comment.get("level").getAsInt());
            bean.addProperty("levelStr", LEVELS[comment == null ? 0 : comment.get("level").getAsInt()]);
            bean.addProperty("comment", comment == null ? "" : comment.get("comment").getAsString());
            window(r, bean);
            return bean;
        });
        server.route("api/da/saveOtherComment", r -> {
            int level = (int) r.number("level");
            if (level < 1 || level > 4) {
                throw new ApiError(400, "请选择评议等级");
            }
            JsonObject comment = otherComment(r, r.number("id"), r.number("commentEuid"));
            if (comment == null) {
                comment = new JsonObject();
                comment.addProperty("infoId", r.number("id"));
                comment.addProperty("fromUserId", r.session().userId);
                comment.addProperty("toUserId", r.number("commentEuid"));
                r.store().insert("daComments", comment);
            }
            comment.addProperty("level", level);
            comment.addProperty("comment", String.valueOf(r.param("comment")));
            return "评议成功";
        });
        server.route("api/da/getSelfCommentInfo", r -> {
            JsonObject self = selfComment(r, r.number("infoId"));
            JsonObject bean = self == null ? new JsonObject() : self.deepCopy();
            bean.addProperty("level", self == null ? 0 : self.get("selfLevel").getAsInt());
            bean.addProperty("levelStr", LEVELS[self == null ? 0 : self.get("selfLevel").getAsInt()]);
            window(r, bean);
            return bean;
        });
        server.route("api/da/saveSelfComment", r -> {
            int level = (int) r.number("selfLevel");
            if (level < 1 || level > 4) {
                throw new ApiError(400, "请选择评议等级");
            }
            JsonObject self = selfComment(r, r.number("id"));
            if (self == null) {
                self = new JsonObject();
                self.addProperty("infoId", r.number("id"));
                self.addProperty("userId", r.session().userId);
                r.store().insert("daSelfComments", self);
            }
            self.addProperty("selfLevel", level);
            self.addProperty("selfComment", String.valueOf(r.param("selfComment")));
            self.addProperty("comment", String.valueOf(r.param("comment")));
            self.addProperty("pictures", String.valueOf(r.param("pictures")));
            return "提交成功";
        });
        server.route("api/da/getSelfComment", r -> {
            JsonObject self = selfComment(r, r.number("infoId"));
            JsonObject bean = person(r.user());
            bean.addProperty("euid", r.session().userId);
            bean.addProperty("level", self == null ? 0 : self.get("selfLevel").getAsInt());
            bean.addProperty("selfLevel", LEVELS[self == null ? 0 : self.get("selfLevel").getAsInt()]);
            bean.addProperty("selfComment", self == null ? "" : self.get("selfComment").getAsString());
            bean.addProperty("comment", self == null ? "" : self.get("comment").getAsString());
            bean.addProperty("pictures", self == null ? "" : self.get("pictures").getAsString());
            JsonObject result = result(r, r.number("infoId"), r.session().userId);
            bean.addProperty("hasResult", result != null);
            bean.addProperty("commentResultLevel", result == null ? 0 : result.get("level").getAsInt());
            bean.addProperty("commentResult", LEVELS[result == null ? 0 : result.get("level").getAsInt()]);
            return bean;
        });
        server.route("api/da/getOtherComment", r -> r.store().where("daComments", "infoId", r.number("infoId")).stream()
                .filter(c -> c.get("toUserId").getAsLong() == r.session().userId)
                .map(c -> {
                    JsonObject bean = person(r.store().find("users", "userId", c.get("fromUserId").getAsLong()));
                    bean.addProperty("comment", c.get("comment").getAsString());
                    return bean;
                }).collect(Collectors.toList()));
        server.route("api/da/getBResultComment", r -> {
            JsonObject result = result(r, r.number("infoId"), r.session().userId);
            JsonObject bean = new JsonObject();
            bean.addProperty("comment", result == null ? "" : result.get("comment").getAsString());
            return bean;
        });
        server.route("api/da/getCommentResult", r -> {
            JsonArray responses = new JsonArray();
            int[] counts = new int[LEVELS.length];
            for (JsonObject member : members(r)) {
                JsonObject result = result(r, r.number("infoId"), member.get("userId").getAsLong());
                int level = result == null ? 0 : result.get("level").getAsInt();
                counts[level]++;
                JsonObject bean = person(member);
                bean.addProperty("level", level);
                bean.addProperty("levelStr", LEVELS[level]);
                responses.add(bean);
            }
            JsonObject levels = new JsonObject();
            for (int i = 0; i < counts.length; i++) {
                levels.addProperty("level" + i, counts[i]);
            }
            levels.addProperty("levelTotal", responses.size());
            JsonObject bean = new JsonObject();
            bean.add("commentResponses", responses);
            bean.add("levelInfo", levels);
            return bean;
        });
        server.route("api/developUser/getDevelopUser", r -> {
            JsonObject applicant = r.store().find("developUsers", "userId", r.session().userId);
            if (applicant == null) {
                throw new ApiError(404, "暂无发展信息");
            }
            return applicant;
        });
    }

    /**
     * The evaluation levels as the app shows them, by their number (0: not evaluated).
     */
    private static final String[] LEVELS = {"未评议", "不合格", "基本合格", "合格", "优秀"};

    /**
     * The user's rows of a table for the year asked.
     */
    private static List<JsonObject> ofYear(Request r, String table) {
        return r.store().where(table, "userId", r.session().userId).stream()
                .filter(m -> m.get("year").getAsLong() == r.number("year")).collect(Collectors.toList());
    }

    /**
     * The user's monthly points of the year, each with its total.
     */
    private static List<JsonObject> scoreMonths(Request r) {
        return ofYear(r, "partyScores").stream()
                .map(m -> {
                    JsonObject bean = m.deepCopy();
                    int total = 0;
                    for (String item : new String[]{"Server", "Bear", "Job", "Platform", "Team", "PartyDay"}) {
                        total += m.get("month" + item).getAsInt();
                    }
                    bean.addProperty("total", String.valueOf(total));
                    return bean;
                }).collect(Collectors.toList());
    }

    /**
     * Whether every month given was filled in (status 2).
     */
    private static boolean filledIn(List<JsonObject> months) {
        return months.stream().allMatch(m -> m.get("monthStatus").getAsInt() == 2);
    }

    private static int average(List<JsonObject> months, String item) {
        return months.isEmpty() ? 0 : months.stream().mapToInt(m -> m.get(item).getAsInt()).sum() / months.size();
    }

    private static JsonObject cycleOf(Request r) {
        JsonObject cycle = r.store().find("afCycles", "id", r.number("id"));
        if (cycle == null) {
            throw new ApiError(404, "任务周期不存在");
        }
        return cycle;
    }

    /**
     * Keeps an uploaded file's name and size, and its bytes as a file served at the address it answers (static/uploads/...).
     */
    private static Object upload(Request r) {
        Map.Entry<String, byte[]> file = r.filePart();
        if (file == null || file.getValue().length == 0) {
            throw new ApiError(400, "没有文件");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", r.session().userId);
        row.addProperty("name", file.getKey());
        row.addProperty("size", file.getValue().length);
        long id = r.store().insert("uploads", row).get("id").getAsLong();
        JsonObject served = new JsonObject();
        served.addProperty("path", "static/uploads/" + id + "/" + file.getKey());
        served.addProperty("bytes", Base64.getEncoder().encodeToString(file.getValue()));
        r.store().insert("files", served);
        return "http://localhost:" + System.getProperty("norsavik.port") + "/" + served.get("path").getAsString();
    }

    private static List<JsonObject> members(Request r) {
        return r.store().table("users").stream()
                .filter(u -> u.getAsJsonArray("enterpriseIds").contains(new com.google.gson.JsonPrimitive(r.session().eid)))
                .collect(Collectors.toList());
    }

    private static JsonObject person(JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("euid", user.get("userId").getAsLong());
        bean.addProperty("euidName", user.get("userName").getAsString());
        bean.addProperty("position", user.has("partyPost") ? user.get("partyPost").getAsString() : "");
        bean.addProperty("headUrl", user.has("userHead") ? user.get("userHead").getAsString() : "");
        return bean;
    }

    /**
     * The evaluation's peer comment window on the bean (startTime, endTime).
     */
    private static void window(Request r, JsonObject bean) {
        JsonObject info = r.store().find("daInfos", "id", r.param("infoId") != null ? r.param("infoId") : r.param("id"));
        bean.addProperty("startTime", info == null ? 0 : info.get("otherCommentTimeStart").getAsLong());
        bean.addProperty("endTime", info == null ? 0 : info.get("otherCommentTimeEnd").getAsLong());
    }

    private static JsonObject otherComment(Request r, long infoId, long toUserId) {
        return r.store().where("daComments", "infoId", infoId).stream()
                .filter(c -> c.get("fromUserId").getAsLong() == r.session().userId && c.get("toUserId").getAsLong() == toUserId)
                .findFirst().orElse(null);
    }

    private static JsonObject selfComment(Request r, long infoId) {
        return r.store().where("daSelfComments", "infoId", infoId).stream()
                .filter(c -> c.get("userId").getAsLong() == r.session().userId).findFirst().orElse(null);
    }

    private static JsonObject result(Request r, long infoId, long userId) {
        return r.store().where("daResults", "infoId", infoId).stream()
                .filter(c -> c.get("userId").getAsLong() == userId).findFirst().orElse(null);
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
