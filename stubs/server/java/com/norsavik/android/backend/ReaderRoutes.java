/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the reader module's ReaderApis (book info,
 * chapters and their text, bookmarks, notes, the shelf, reading records, and a book's CEB file with its DRM ticket).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Books are rows of "books" (id equals bookId), their chapters rows of "bookChapters" with the chapter's HTML in
 * content. Per user: "bookMarks", "bookNotes", "bookShelf", "readRecords". A book's CEB file is built from its chapters
 * in the layout the reader parses (little-endian, no file key, all resources free); its ticket is the content key in
 * a ContentTicket, AES-encrypted under the MD5 of the seeded key the reader derives.
 */
final class ReaderRoutes {

    /** The seed of the ticket key; the reader's CEBPlugin holds the same. */
    private static final String KEY_SEED = "KEY_SEED_PLACEHOLDER";

    private ReaderRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/textBook/getTextBookInfo", r -> {
            JsonObject book = book(r, r.number("bookId")).deepCopy();
            book.addProperty("addBookShelf", shelfRow(r, book.get("bookId").getAsLong()) != null);
            return book;
        });
        server.route("api/textBook/getAllChapterListByBookId", r -> chapters(r, r.number("bookId")).stream().map(c -> {
            JsonObject bean = c.deepCopy();
            bean.remove("content");
            return bean;
        }).collect(Collectors.toList()));
        server.route("api/textBook/getChapterContent", r -> {
            List<JsonObject> chapters = chapters(r, r.number("bookId"));
            for (int i = 0; i < chapters.size(); i++) {
                JsonObject c = chapters.get(i);
                if (c.get("chapterId").getAsLong() == r.number("chapterId")) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("bookId", r.number("bookId"));
                    bean.addProperty("chapterId", c.get("chapterId").getAsLong());
                    bean.addProperty("chapterName", c.get("chapterName").getAsString());
                    bean.addProperty("chapterContent", c.get("content").getAsString());
                    if (i > 0) {
                        bean.addProperty("preChapterId", chapters.get(i - 1).get("chapterId").getAsLong());
                    }
                    if (i + 1 < chapters.size()) {
                        bean.addProperty("nextChapterId", chapters.get(i + 1).get("chapterId").getAsLong());
                    }
                    return bean;
                }
            }
            throw new ApiError(404, "章节不存在");
        });

        server.route("api/userBookMark/insertUserBookMark", r -> {
            JsonObject row = owned(r);
            row.addProperty("bookId", r.number("bookId"));
            row.addProperty("chapterId", r.number("chapterId"));
            row.addProperty("content", r.param("bookContent"));
            row.addProperty("value", r.param("value"));
            row.addProperty("modifyTimeStamp", System.currentTimeMillis());
            return r.store().insert("bookMarks", row).get("id").getAsLong();
        });
        server.route("api/userBookMark/deleteUserBookMark", r -> delete(r, "bookMarks", r.param("ids")));
        server.route("api/userBookMark/getUserBookMarkList", r -> r.page(mine(r, "bookMarks").stream()
                .filter(m -> m.get("bookId").getAsLong() == r.number("bookId")).collect(Collectors.toList())));

        server.route("api/userNote/getUserNoteByContentId", r -> r.page(mine(r, "bookNotes").stream()
                .filter(n -> n.get("contentId").getAsLong() == r.number("contentId")
                        && n.get("contentType").getAsLong() == r.number("contentType"))
                .collect(Collectors.toList())));
        server.route("api/userNote/insertUserNote", r -> r.store().insert("bookNotes", note(r, owned(r))).get("id").getAsLong());
        server.route("api/userNote/updateUserNote", r -> {
            JsonObject row = mine(r, "bookNotes").stream().filter(n -> n.get("id").getAsLong() == r.number("noteId"))
                    .findFirst().orElseThrow(() -> new ApiError(404, "笔记不存在"));
            return note(r, row).get("id").getAsLong();
        });
        server.route("api/userNote/deleteUserNote", r -> delete(r, "bookNotes", r.param("noteIds")));
        server.route("api/userNote/getUserNoteResourcesByUser", r -> {
            Map<Long, List<JsonObject>> byBook = mine(r, "bookNotes").stream()
                    .filter(n -> n.get("contentType").getAsLong() == r.number("contentType"))
                    .collect(Collectors.groupingBy(n -> n.get("contentId").getAsLong(), LinkedHashMap::new, Collectors.toList()));
            List<JsonObject> rows = new ArrayList<>();
            byBook.forEach((bookId, notes) -> {
                JsonObject book = r.store().find("books", "bookId", bookId);
                JsonObject row = new JsonObject();
                row.addProperty("bookId", bookId);
                row.addProperty("bookName", book == null ? "" : book.get("name").getAsString());
                row.addProperty("author", book == null ? "" : book.get("author").getAsString());
                row.addProperty("cover", book == null ? "" : book.get("cover").getAsString());
                row.addProperty("total", notes.size());
                row.addProperty("modifyTime", String.valueOf(notes.stream().mapToLong(n -> n.get("modifyTime").getAsLong()).max().orElse(0)));
                rows.add(row);
            });
            return r.page(rows);
        });

        server.route("api/userBookShelf/getBookList", r -> {
            JsonObject page = r.page(mine(r, "bookShelf"));
            long size = r.number("pageSize");
            long total = page.get("total").getAsLong();
            page.addProperty("currentPage", r.number("curPage"));
            page.addProperty("pageNum", size);
            page.addProperty("totalPage", (total + size - 1) / size);
            return page;
        });
        server.route("api/userBookShelf/insertBook", r -> {
            long bookId = r.number("bookId");
            if (shelfRow(r, bookId) == null) {
                JsonObject book = book(r, bookId);
                JsonObject row = owned(r);
                row.addProperty("bookId", bookId);
                row.addProperty("name", book.get("name").getAsString());
                row.addProperty("author", book.get("author").getAsString());
                row.addProperty("cover", book.get("cover").getAsString());
                row.addProperty("type", 1);
                row.addProperty("chapterId", 0);
                row.addProperty("reserved", 0);
                row.addProperty("value", "");
                r.store().insert("bookShelf", row);
            }
            return "ok";
        });
        server.route("api/userBookShelf/deleteBooks", r -> delete(r, "bookShelf", r.param("ids")));

        server.route("api/userReadRecord/getReadRecordById", r -> mine(r, "readRecords").stream()
                .filter(c -> c.get("contentId").getAsLong() == r.number("contentId")
                        && c.get("contentType").getAsLong() == r.number("contentType"))
                .findFirst().orElseThrow(() -> new ApiError(404, "没有阅读记录")));
        server.route("api/userReadRecord/getReadRecordList", r -> r.page(mine(r, "readRecords").stream()
                .filter(c -> c.get("contentType").getAsLong() == r.number("contentType"))
                .sorted(Comparator.comparingLong((JsonObject c) -> c.get("modifyTime").getAsLong()).reversed())
                .collect(Collectors.toList())));
        server.route("api/userReadRecord/insertReadRecord", r -> {
            JsonObject row = mine(r, "readRecords").stream()
                    .filter(c -> c.get("contentId").getAsLong() == r.number("contentId")
                            && c.get("contentType").getAsLong() == r.number("contentType"))
                    .findFirst().orElseGet(() -> r.store().insert("readRecords", owned(r)));
            JsonObject book = r.store().find("books", "bookId", r.number("contentId"));
            row.addProperty("contentId", r.number("contentId"));
            row.addProperty("contentType", r.number("contentType"));
            row.addProperty("chapterId", r.number("chapterId"));
            row.addProperty("value", r.param("value"));
            row.addProperty("modifyTime", System.currentTimeMillis());
            if (book != null) {
                row.addProperty("contentName", book.get("name").getAsString());
                row.addProperty("author", book.get("author").getAsString());
                row.addProperty("cover", book.get("cover").getAsString());
            }
            return "ok";
        });

        server.route("api/drm/downloadCeb", r -> ceb(chapters(r, r.number("bookId")), book(r, r.number("bookId"))));
        server.route("api/drm/ticket", r -> ticket(book(r, r.number("bookId"))));
    }

    private static JsonObject book(Request r, long bookId) {
        JsonObject book = r.store().find("books", "bookId", bookId);
        if (book == null) {
            throw new ApiError(404, "图书不存在");
        }
        return book;
    }

    private static List<JsonObject> chapters(Request r, long bookId) {
        return r.store().where("bookChapters", "bookId", bookId);
    }

    /** A new row of the signed-in user. */
    private static JsonObject owned(Request r) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", r.session().userId);
        return row;
    }

    private static List<JsonObject> mine(Request r, String table) {
        return r.store().where(table, "userId", r.session().userId);
    }

    static JsonObject shelfRow(Request r, long bookId) {
        return mine(r, "bookShelf").stream().filter(s -> s.get("bookId").getAsLong() == bookId).findFirst().orElse(null);
    }

    /** Removes the user's rows whose ids are listed ("3,7"). */
    private static String delete(Request r, String table, String ids) {
        if (ids == null || ids.isEmpty()) {
            throw new ApiError(400, "参数错误: ids");
        }
        List<String> wanted = Arrays.asList(ids.split(","));
        r.store().table(table).removeIf(row -> row.get("userId").getAsLong() == r.session().userId
                && wanted.contains(row.get("id").getAsString()));
        return "ok";
    }

    /** Fills a note row from the form; the quoted text and the user's note are kept as sent. */
    private static JsonObject note(Request r, JsonObject row) {
        JsonObject book = r.store().find("books", "bookId", r.number("contentId"));
        row.addProperty("contentId", r.number("contentId"));
        row.addProperty("contentType", r.number("contentType"));
        row.addProperty("chapterId", r.number("chapterId"));
        row.addProperty("noteContent", r.param("noteContent"));
        row.addProperty("noteSource", r.param("noteSource"));
        row.addProperty("value", r.param("value"));
        row.addProperty("modifyTime", System.currentTimeMillis());
        row.addProperty("contentName", book == null ? "" : book.get("name").getAsString());
        return row;
    }

    /** The book's DRM ticket: its content key in a ContentTicket, encrypted with the key the reader derives. */
    static byte[] ticket(JsonObject book) {
        try {
            byte[] contentKey = new byte[16];
            new SecureRandom().nextBytes(contentKey);
            String xml = "<ContentTicket><cid>" + book.get("bookId").getAsLong() + "</cid><KeyValue>"
                    + Base64.getEncoder().encodeToString(contentKey) + "</KeyValue></ContentTicket>";
            byte[] key = MessageDigest.getInstance("MD5")
                    .digest(("000000000000000" + KEY_SEED + "000000").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(xml.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ApiError(500, "ticket: " + e);
        }
    }

    /**
     * The CEB file of the chapters: header (132 bytes, no file key), meta block with book.opf, book.ncx and
     * datablock.xml, the data-index block, then one data block holding every chapter as c{chapterId}.html.
     */
    static byte[] ceb(List<JsonObject> chapters, JsonObject book) {
        StringBuilder ncx = new StringBuilder("<ncx><navMap>");
        StringBuilder items = new StringBuilder("<items>");
        List<String> names = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        int order = 1;
        String volume = "";
        for (JsonObject c : chapters) {
            String name = "c" + c.get("chapterId").getAsLong() + ".html";
            // a volume is a navPoint without playOrder around its chapters
            String volumeId = c.has("volumeId") ? c.get("volumeId").getAsString() : "";
            if (!volumeId.equals(volume)) {
                ncx.append(volume.isEmpty() ? "" : "</navPoint>");
                if (!volumeId.isEmpty()) {
                    ncx.append("<navPoint id=\"").append(volumeId).append("\"><navLabel><text>")
                            .append(c.get("volumeName").getAsString()).append("</text></navLabel>");
                }
                volume = volumeId;
            }
            ncx.append("<navPoint id=\"").append(c.get("chapterId").getAsLong()).append("\" playOrder=\"").append(order++)
                    .append("\"><navLabel><text>").append(c.get("chapterName").getAsString())
                    .append("</text></navLabel><content src=\"").append(name).append("\"/></navPoint>");
            items.append("<item id=\"").append(name).append("\" href=\"").append(name)
                    .append("\" media-type=\"application/xhtml+xml\" blockid=\"1\"/>");
            names.add(name);
            contents.add(c.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
        }
        String opf = "<package><metadata><bookid>" + book.get("bookId").getAsLong() + "</bookid><bookname>"
                + book.get("name").getAsString() + "</bookname><author>" + book.get("author").getAsString()
                + "</author></metadata></package>";
        List<String> metaNames = Arrays.asList("book.opf", "book.ncx", "datablock.xml");
        List<byte[]> metas = Arrays.asList(opf.getBytes(StandardCharsets.UTF_8),
                ncx.append(volume.isEmpty() ? "" : "</navPoint>").append("</navMap></ncx>").toString().getBytes(StandardCharsets.UTF_8),
                items.append("</items>").toString().getBytes(StandardCharsets.UTF_8));

        LittleEndian meta = new LittleEndian();
        int headers = 0;
        for (String n : metaNames) {
            headers += 14 + n.length();
        }
        int metaLength = metas.stream().mapToInt(m -> m.length).sum();
        meta.u16(metas.size()).u16(metaLength);
        int offset = 4 + headers;
        for (int i = 0; i < metas.size(); i++) {
            meta.u16(i).u8(0).u8(0).u32(offset).u32(metas.get(i).length).u16(metaNames.get(i).length()).bytes(metaNames.get(i).getBytes(StandardCharsets.US_ASCII));
            offset += metas.get(i).length;
        }
        metas.forEach(meta::bytes);

        int indexAt = 132 + meta.size();
        int dataAt = indexAt + 4 + 10;
        LittleEndian data = new LittleEndian();
        int tableLength = names.stream().mapToInt(n -> 39 + n.length()).sum();
        data.u16(0).u16(names.size()).u16(tableLength);
        for (int i = 0; i < names.size(); i++) {
            data.u16(i).u8(0).u8(0).u8(0).bytes(new byte[24]).u32(0).u32(contents.get(i).length)
                    .u16(names.get(i).length()).bytes(names.get(i).getBytes(StandardCharsets.US_ASCII));
        }
        contents.forEach(data::bytes);

        LittleEndian file = new LittleEndian();
        byte[] flag = new byte[40];
        System.arraycopy("XCEB".getBytes(StandardCharsets.US_ASCII), 0, flag, 0, 4);
        file.bytes(flag).u32(indexAt).bytes(new byte[56]).bytes(new byte[32]);
        file.bytes(meta.toByteArray());
        file.u16(1).u16(10).u16(1).u32(dataAt).u32(data.size());
        file.bytes(data.toByteArray());
        return file.toByteArray();
    }

    /** Writes little-endian integers and raw bytes. */
    private static final class LittleEndian extends ByteArrayOutputStream {
        LittleEndian u8(int v) {
            write(v);
            return this;
        }

        LittleEndian u16(int v) {
            write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) v).array(), 0, 2);
            return this;
        }

        LittleEndian u32(int v) {
            write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(), 0, 4);
            return this;
        }

        LittleEndian bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }
    }
}
