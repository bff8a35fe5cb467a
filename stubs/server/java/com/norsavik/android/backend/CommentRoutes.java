/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the comment module's CommentApis (a content's
 * comment floors, one floor and its replies, adding a comment or a reply, the thumbs-up toggle, deleting one's own
 * comment, linking a comment to a study task).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Comments are rows of the table "comments": a floor's main comment has no firstId, its replies carry the floor's id
 * as firstId; likedBy holds the ids of the users who liked it.
 */
final class CommentRoutes {

    private static final int PREVIEW_REPLIES = 3;

    private CommentRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/user/comment/getUserCommentResult", r -> {
            long eid = r.session().eid;
            List<JsonObject> floors = r.store().where("comments", "contentId", r.number("contentId")).stream()
                    .filter(c -> !c.has("firstId") && c.get("eid").getAsLong() == eid
                            && c.get("contentType").getAsLong() == r.number("contentType"))
                    .sorted(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed())
                    .map(c -> bean(r, c, true))
                    .collect(Collectors.toList());
            return r.page(floors);
        });
        server.route("api/user/comment/getUserCommentForMain", r -> bean(r, comment(r, r.number("id")), false));
        server.route("api/user/comment/getUserCommentForVices",
                r -> r.page(replies(r, r.number("id")).stream().map(c -> bean(r, c, false)).collect(Collectors.toList())));
        server.route("api/user/comment/addComment", r -> {
            String content = r.param("commentContent");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiError(400, "评论内容不能为空");
            }
            JsonObject user = r.user();
            JsonObject row = new JsonObject();
            row.addProperty("eid", r.session().eid);
            row.addProperty("contentId", r.number("contentId"));
            row.addProperty("contentType", r.number("contentType"));
            row.addProperty("commentContent", content);
            row.addProperty("userId", user.get("userId").getAsLong());
            row.addProperty("userName", user.get("userName").getAsString());
            row.addProperty("userHead", user.has("userHead") ? user.get("userHead").getAsString() : "");
            row.addProperty("createTime", System.currentTimeMillis());
            row.add("likedBy", new JsonArray());
            long floor = r.param("id") == null ? 0 : r.number("id");
            if (floor != 0) {
                row.addProperty("firstId", comment(r, floor).get("id").getAsLong());
                if (r.param("viceEuid") != null) {
                    JsonObject to = r.store().find("users", "userId", r.number("viceEuid"));
                    row.addProperty("toUserId", r.number("viceEuid"));
                    row.addProperty("toUserName", to == null ? "" : to.get("userName").getAsString());
                }
            }
            return String.valueOf(r.store().insert("comments", row).get("id").getAsLong());
        });
        server.route("api/user/comment/thumbsUp", r -> {
            JsonObject comment = comment(r, r.number("commentId"));
            long userId = r.session().userId;
            JsonArray likedBy = comment.getAsJsonArray("likedBy");
            if (!likedBy.remove(new JsonPrimitive(userId))) {
                likedBy.add(userId);
            }
            return "ok";
        });
        server.route("api/user/comment/deleteComment", r -> {
            JsonObject comment = comment(r, r.number("id"));
            if (comment.get("userId").getAsLong() != r.session().userId) {
                throw new ApiError(403, "只能删除自己的评论");
            }
            r.store().table("comments").removeAll(replies(r, comment.get("id").getAsLong()));
            r.store().table("comments").remove(comment);
            return "ok";
        });
        server.route("api/user/comment/getMyCommentList", r -> {
            long userId = r.session().userId;
            return r.page(r.store().where("comments", "userId", userId).stream()
                    .filter(c -> c.get("eid").getAsLong() == r.session().eid)
                    .sorted(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed())
                    .map(c -> mine(r, c))
                    .collect(Collectors.toList()));
        });
        server.route("api/studytask/updateStudyTaskComment", r -> {
            JsonObject link = new JsonObject();
            link.addProperty("userId", r.session().userId);
            link.addProperty("commentId", comment(r, r.number("commentId")).get("id").getAsLong());
            link.addProperty("userStudyTaskId", r.number("userStudyTaskId"));
            r.store().insert("studyTaskComments", link);
            return "ok";
        });
    }

    private static JsonObject comment(Request r, long id) {
        JsonObject comment = r.store().find("comments", "id", id);
        if (comment == null || comment.get("eid").getAsLong() != r.session().eid) {
            throw new ApiError(404, "评论不存在");
        }
        return comment;
    }

    private static List<JsonObject> replies(Request r, long floorId) {
        return r.store().where("comments", "firstId", floorId).stream()
                .sorted(Comparator.comparingLong(c -> c.get("createTime").getAsLong()))
                .collect(Collectors.toList());
    }

    /**
     * The comment as the app reads it: its like count, whether the caller liked it ("y"/"n"), its number of replies
     * and, for a floor in a list, the first replies as viceComments.
     */
    private static JsonObject bean(Request r, JsonObject comment, boolean withReplies) {
        JsonObject bean = comment.deepCopy();
        JsonArray likedBy = (JsonArray) bean.remove("likedBy");
        bean.addProperty("commentLike", likedBy.size());
        bean.addProperty("isLike", likedBy.contains(new JsonPrimitive(r.session().userId)) ? "y" : "n");
        List<JsonObject> replies = replies(r, comment.get("id").getAsLong());
        bean.addProperty("count", replies.size());
        if (withReplies) {
            JsonArray vices = new JsonArray();
            replies.stream().limit(PREVIEW_REPLIES).map(c -> bean(r, c, false)).forEach(vices::add);
            bean.add("viceComments", vices);
        }
        return bean;
    }

    /** The table of each content type's rows (comments' contentType) and the field of their title. */
    private static final Map<Long, String[]> CONTENT = Map.of(1L, new String[]{"books", "name"},
            7L, new String[]{"books", "name"}, 2L, new String[]{"news", "title"}, 3L, new String[]{"videos", "name"},
            4L, new String[]{"cloudFiles", "title"}, 8L, new String[]{"enterpriseUrls", "title"});

    /**
     * A comment of the caller's list: counts as text, times as "yyyy-MM-dd HH:mm:ss", and the commented content, looked
     * up by contentId in its type's table.
     */
    private static JsonObject mine(Request r, JsonObject comment) {
        JsonObject bean = bean(r, comment, false);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(comment.get("createTime").getAsLong()));
        bean.addProperty("createTime", time);
        bean.addProperty("updateTime", time);
        bean.addProperty("name", comment.get("userName").getAsString());
        bean.addProperty("count", bean.get("count").getAsString());
        bean.addProperty("commentLike", bean.get("commentLike").getAsString());
        String[] table = CONTENT.get(comment.get("contentType").getAsLong());
        JsonObject content = table == null ? null : r.store().find(table[0], "id", comment.get("contentId").getAsString());
        if (content != null) {
            JsonObject info = new JsonObject();
            info.addProperty("contentId", comment.get("contentId").getAsString());
            info.addProperty("contentType", comment.get("contentType").getAsString());
            info.addProperty("contentTitle", content.get(table[1]).getAsString());
            info.addProperty("bookType", content.has("bookType") ? content.get("bookType").getAsInt() : 0);
            info.addProperty("cover", content.has("cover") ? content.get("cover").getAsString() : "");
            bean.add("contentInfo", info);
        }
        return bean;
    }
}
