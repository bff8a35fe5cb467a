/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the service module's ServiceApis that the home
 * page and the all-services list call (banners, recommended and key apps, party-affairs reminders, app types).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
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
