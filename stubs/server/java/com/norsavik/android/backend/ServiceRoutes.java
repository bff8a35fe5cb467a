/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the service module's ServiceApis (the home and
 * study tabs, the service lists, book classes, search, the party members' duty reports).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Year;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ServiceRoutes {

    private ServiceRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/banner/getSevenBannerList", r -> r.store().where("banners", "eid", r.session().eid));
        server.route("api/homeAppInterface/getRecommendAppList", r -> apps(r, "recommend"));
        server.route("api/homeAppInterface/getImportantAppList", r -> apps(r, "important").stream().map(app -> {
            JsonObject section = app.deepCopy();
            JsonArray resources = new JsonArray();
            r.store().where("appResources", "applicationId", app.get("id").getAsLong()).forEach(resources::add);
            section.add("resources", resources);
            return section;
        }).collect(Collectors.toList()));
        server.route("api/partyLog/getHomePartyLogRemind", ServiceRoutes::remind);
        server.route("api/partyLog/updaterRemindStatus", r -> {
            long userId = r.session().userId;
            List<String> ids = Arrays.asList(String.valueOf(r.param("ids")).split(","));
            r.store().where("partyLogReminds", "userId", userId).stream()
                    .filter(remind -> ids.contains(remind.get("id").getAsString()))
                    .forEach(remind -> remind.addProperty("read", true));
            return "ok";
        });
        server.route("api/applicationTypeInterface/getApplicationSubPageList",
                r -> r.store().where("subPages", "eid", r.session().eid));
        server.route("api/applicationTypeInterface/getApplicationTypeList", r -> {
            long eid = r.session().eid;
            return r.store().where("appTypes", "eid", eid).stream().map(type -> {
                JsonObject bean = type.deepCopy();
                JsonArray apps = new JsonArray();
                r.store().where("apps", "typeId", type.get("id").getAsLong()).forEach(apps::add);
                bean.add("applicationSimpleModels", apps);
                return bean;
            }).collect(Collectors.toList());
        });
        server.route("api/applicationInterface/getApplicationResourceList", r -> {
            JsonObject page = r.page(r.store().where("appResources", "applicationId", r.number("appId")));
            page.addProperty("currentPage", r.number("curPage"));
            page.addProperty("pageNum", r.number("pageSize"));
            return page;
        });
        server.route("api/applicationInterface/getApplicationList", r -> r.store().where("apps", "parentId", r.number("appId")));
        registerStudy(server);
        registerSearch(server);
        registerReports(server);
    }

    /**
     * The study tab: its banners, the classic column (focus books), the week's most read resources, the reading-room
     * columns and their contents, and the book classes with their books.
     */
    private static void registerStudy(BackendServer server) {
        server.route("api/studyBanner/getTopStudyBannerList", r -> r.store().where("studyBanners", "eid", r.session().eid));
        server.route("api/getColumnInfoList", r -> r.store().where("columns", "eid", r.session().eid).stream()
                .filter(column -> !column.has("classic")).collect(Collectors.toList()));
        server.route("api/getClassicColumnContentList", r -> {
            JsonObject column = r.store().where("columns", "eid", r.session().eid).stream()
                    .filter(c -> c.has("classic")).findFirst().orElseThrow(() -> new ApiError(404, "没有推荐专栏"));
            return column(column.get("name").getAsString(), r.store().where("columnContents", "columnId", column.get("id")));
        });
        server.route("api/getWeeklyHotContentList", r -> {
            List<JsonObject> hot = r.store().table("appResources").stream()
                    .filter(resource -> resource.has("reads"))
                    .sorted(Comparator.comparingLong((JsonObject resource) -> resource.get("reads").getAsLong()).reversed())
                    .collect(Collectors.toList());
            return column("本周热门", r.page(hot).getAsJsonArray("rows"));
        });
        server.route("api/getColumnContentList", r -> {
            List<JsonObject> rows = r.store().where("columnContents", "columnId", r.number("columnId"));
            long size = r.number("count");
            long from = (r.number("currentPage") - 1) * size;
            JsonObject page = new JsonObject();
            page.addProperty("total", rows.size());
            JsonArray slice = new JsonArray();
            rows.stream().skip(Math.max(0, from)).limit(size).forEach(slice::add);
            page.add("rows", slice);
            return page;
        });
        server.route("api/bookClassify/selectBookClassifyList", r -> r.store().where("bookClasses", "parentId", r.number("classifyId"))
                .stream().filter(c -> c.get("bookType").getAsLong() == r.number("bookType"))
                .sorted(Comparator.comparingInt(c -> c.get("sortNum").getAsInt())).collect(Collectors.toList()));
        server.route("api/bookClassify/selectBooks", r -> {
            String keyWord = r.param("keyWord");
            Predicate<JsonObject> match = keyWord != null
                    ? book -> contains(book, keyWord, "name", "author", "desc")
                    : book -> book.get("classifyId").getAsLong() == r.number("classifyId")
                    && book.get("bookType").getAsLong() == r.number("bookType");
            return r.page(r.store().where("books", "eid", r.session().eid).stream().filter(match).collect(Collectors.toList()));
        });
    }

    private static JsonObject column(String name, Iterable<? extends JsonElement> rows) {
        JsonObject bean = new JsonObject();
        bean.addProperty("columnName", name);
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        bean.add("rows", list);
        return bean;
    }

    /**
     * Search: the enterprise's news, cloud files and videos whose text holds the key, a page at a time (books are
     * searched through selectBooks).
     */
    private static void registerSearch(BackendServer server) {
        server.route("api/enterpriseNews/searchNews", r -> search(r, "news", "title", "infoContent"));
        server.route("api/cloudFile/searchFile", r -> search(r, "cloudFiles", "title", "shortDesc"));
        server.route("api/audioAndVideo/searchVideo", r -> search(r, "videos", "name", "introduction"));
    }

    private static JsonObject search(Request r, String table, String... fields) {
        String key = r.param("key") == null ? "" : r.param("key");
        return r.page(r.store().where(table, "enterpriseId", r.session().eid).stream()
                .filter(row -> contains(row, key, fields)).collect(Collectors.toList()));
    }

    private static boolean contains(JsonObject row, String key, String... fields) {
        return Arrays.stream(fields).anyMatch(f -> row.has(f) && row.get(f).getAsString().contains(key));
    }

    /**
     * The duty reports: the enterprise's yearly duty items by type, and the user's records of a year against them
     * (completions on dates, a "no need" mark, the completion note, the proof pictures).
     */
    private static void registerReports(BackendServer server) {
        server.route("api/duty/listType", r -> r.store().table("dutyTypes").stream().map(type -> {
            List<JsonObject> items = duties(r).stream()
                    .filter(item -> item.get("type").getAsInt() == type.get("type").getAsInt()).collect(Collectors.toList());
            if (items.isEmpty()) {
                return null;
            }
            JsonObject bean = type.deepCopy();
            bean.addProperty("number", items.stream().filter(item -> status(r, item, r.number("year")) == 0).count());
            return bean;
        }).filter(bean -> bean != null).collect(Collectors.toList()));
        server.route("api/duty/listItem", r -> duties(r).stream()
                .filter(item -> item.get("type").getAsLong() == r.number("type")).map(item -> {
                    JsonObject bean = new JsonObject();
                    bean.add("dutyListId", item.get("id"));
                    bean.add("itemTypeName", item.get("dutyName"));
                    bean.add("itemType", item.get("itemType"));
                    bean.add("isNeed", item.get("need"));
                    bean.addProperty("finishStatus", status(r, item, r.number("year")));
                    return bean;
                }).collect(Collectors.toList()));
        server.route("api/duty/itemDetail", r -> {
            JsonObject item = duty(r, "dutyListId");
            JsonObject bean = item.deepCopy();
            bean.addProperty("dutyListId", item.get("id").getAsLong());
            bean.addProperty("isNeed", item.get("need").getAsBoolean());
            long year = Year.now().getValue();
            bean.addProperty("finishStatus", status(r, item, year));
            List<JsonObject> finishes = records(r, "dutyFinishes", item, year);
            bean.addProperty("finishNumber", String.valueOf(finishes.stream().filter(f -> !f.has("noNeed")).count()));
            JsonArray times = new JsonArray();
            finishes.forEach(f -> times.add(f.get("finishTime")));
            bean.add("finishTimes", times);
            JsonObject remark = records(r, "dutyRemarks", item, 0).stream().findFirst().orElse(null);
            if (remark != null) {
                bean.add("finishRemark", remark.get("finishRemark"));
            }
            JsonArray imgs = new JsonArray();
            records(r, "dutyImgs", item, 0).forEach(imgs::add);
            bean.add("imgs", imgs);
            return bean;
        });
        server.route("api/duty/finish", r -> finish(r, false));
        server.route("api/duty/noNeedFinish", r -> finish(r, true));
        server.route("api/duty/finishRemark", r -> {
            JsonObject item = duty(r, "id");
            String text = r.param("finishRemark");
            if (text == null || text.isEmpty() || text.length() > 1000) {
                throw new ApiError(400, "完成情况须在1到1000字之间");
            }
            JsonObject remark = records(r, "dutyRemarks", item, 0).stream().findFirst()
                    .orElseGet(() -> r.store().insert("dutyRemarks", record(r, item)));
            remark.addProperty("finishRemark", text);
            return "ok";
        });
        server.route("api/duty/uploadImg", r -> {
            JsonObject item = duty(r, "id");
            return Arrays.stream(r.param("imgs").split(",")).map(path -> {
                JsonObject img = record(r, item);
                img.addProperty("path", path);
                img.addProperty("date", LocalDate.now().toString());
                return r.store().insert("dutyImgs", img);
            }).collect(Collectors.toList());
        });
        server.route("api/duty/deleteImg", r -> {
            JsonObject img = records(r, "dutyImgs", duty(r, "id"), 0).stream()
                    .filter(i -> i.get("id").getAsString().equals(r.param("imgId"))).findFirst()
                    .orElseThrow(() -> new ApiError(404, "证明材料不存在"));
            r.store().table("dutyImgs").remove(img);
            return "ok";
        });
    }

    private static List<JsonObject> duties(Request r) {
        return r.store().where("dutyItems", "eid", r.session().eid);
    }

    private static JsonObject duty(Request r, String param) {
        JsonObject item = r.store().find("dutyItems", "id", r.number(param));
        if (item == null || item.get("eid").getAsLong() != r.session().eid) {
            throw new ApiError(404, "履职事项不存在");
        }
        return item;
    }

    /**
     * The user's rows of the table for the item, of the year when one is given (by their finishTime).
     */
    private static List<JsonObject> records(Request r, String table, JsonObject item, long year) {
        return r.store().where(table, "dutyListId", item.get("id")).stream()
                .filter(row -> row.get("userId").getAsLong() == r.session().userId)
                .filter(row -> year == 0 || row.get("finishTime").getAsString().startsWith(year + "-"))
                .collect(Collectors.toList());
    }

    private static JsonObject record(Request r, JsonObject item) {
        JsonObject row = new JsonObject();
        row.add("dutyListId", item.get("id"));
        row.addProperty("userId", r.session().userId);
        return row;
    }

    /**
     * 0 pending, 1 done (as many completions in the year as the item needs), 2 marked as not needed.
     */
    private static int status(Request r, JsonObject item, long year) {
        List<JsonObject> finishes = records(r, "dutyFinishes", item, year);
        if (finishes.stream().anyMatch(f -> f.has("noNeed"))) {
            return 2;
        }
        return finishes.size() >= item.get("totalNumber").getAsInt() ? 1 : 0;
    }

    private static Object finish(Request r, boolean noNeed) {
        JsonObject item = duty(r, "id");
        String date = r.param("finishTime");
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (RuntimeException e) {
            throw new ApiError(400, "日期格式错误");
        }
        if (day.isAfter(LocalDate.now())) {
            throw new ApiError(400, "完成日期不能晚于今天");
        }
        if (records(r, "dutyFinishes", item, day.getYear()).stream().anyMatch(f -> f.get("finishTime").getAsString().equals(date))) {
            throw new ApiError(400, "该日期已提交");
        }
        JsonObject row = record(r, item);
        row.addProperty("finishTime", date);
        if (noNeed) {
            row.addProperty("noNeed", true);
        }
        r.store().insert("dutyFinishes", row);
        return "ok";
    }

    /**
     * The apps of the token's enterprise that carry the flag, in their order.
     */
    private static List<JsonObject> apps(Request r, String flag) {
        long eid = r.session().eid;
        return r.store().where("apps", "enterpriseId", eid).stream()
                .filter(app -> app.has(flag) && app.get(flag).getAsBoolean())
                .collect(Collectors.toList());
    }

    /**
     * The user's unread reminders: their ids, their labels on one line each, and their count.
     */
    private static Object remind(Request r) {
        List<JsonObject> unread = r.store().where("partyLogReminds", "userId", r.session().userId).stream()
                .filter(remind -> !remind.get("read").getAsBoolean())
                .collect(Collectors.toList());
        JsonObject bean = new JsonObject();
        bean.addProperty("ids", unread.stream().map(remind -> remind.get("id").getAsString()).collect(Collectors.joining(",")));
        bean.addProperty("remindLabel", unread.stream().map(remind -> remind.get("label").getAsString())
                .collect(Collectors.joining("\n")));
        bean.addProperty("remindSum", unread.size());
        return bean;
    }
}
