/*
 * Checks two rules the reader rests on: how HtmlParser turns a chapter's HTML into a name, a flat
 * content string and a list of data spans with offsets, and how BookDigestsAndNoteManager maps
 * notes from the server and merges a second copy of the same note. The parser test runs on its own
 * thread and needs no backend. The note tests open an AppDriver, sign in, and go through the
 * manager singleton.
 */
package com.norsavik.android.reader;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.element.BookChapterData;
import com.norsavik.android.libreader.readerview.element.BookData;
import com.norsavik.android.libreader.readerview.element.BookTextData;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.utils.HtmlParser;
import com.norsavik.android.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The rules the reader's jobs rest on: how a chapter's HTML becomes text, how a note comes back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    @Test
    public void aChapterKeepsItsLastParagraphAndTheLettersAtItsEdges() throws Exception {
        // A one-slot array carries the parsed chapter out of the worker thread; join makes that
        // write visible before the asserts.
        BookChapterData[] chapter = new BookChapterData[1];
        // the parser refuses the main thread
        Thread parse = new Thread(() -> chapter[0] = HtmlParser.parseChapter(
                "<html><head><title>One</title></head><body><p> Chapters </p><p>yes</p></body></html>"));
        parse.start();
        parse.join();
        assertEquals("One", chapter[0].getChapterName());
        // Paragraph texts lose their edge spaces and are joined with nothing between them, so "
        // Chapters " and "yes" give "Chaptersyes", 11 characters.
        assertEquals("Chaptersyes", chapter[0].getContent());
        List<BookData> data = chapter[0].getDataList();
        BookTextData last = (BookTextData) data.get(data.size() - 1);
        // Start and end of the last data item are offsets into the content: "Chapters" fills 0 to
        // 8, so substring(8, 11) must be "yes"; an off-by-one at either edge would cut a letter.
        assertEquals("yes", chapter[0].getContent().substring(last.getStart(), last.getEnd()));
    }

    @Test
    public void aNoteFromTheServerKeepsTheQuotedTextApartFromTheUsersNote() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            BookReaderTest.signIn();
            JsonObject note = new JsonObject();
            note.addProperty("userId", 1);
            note.addProperty("contentId", 42);
            note.addProperty("contentType", 1);
            note.addProperty("chapterId", 1);
            note.addProperty("noteContent", "党章是党的根本大法");
            note.addProperty("noteSource", "要反复读");
            note.addProperty("modifyTime", 1715050800000L);
            // value holds the position and count as a JSON string; the fields whose mapping is
            // checked are noteContent and noteSource.
            note.addProperty("value", "{\"position\":0,\"count\":9}");
            driver.server.store().insert("bookNotes", note);

            Object[] got = new Object[1];
            // Either the list or the error is stored so the wait ends; the cast below fails if an
            // error arrived.
            BookDigestsAndNoteManager.getInstance().getDigestsObservable(42).subscribe(l -> got[0] = l, e -> got[0] = e);
            AppDriver.idleUntil(() -> got[0] != null);
            @SuppressWarnings("unchecked")
            BookDigests digest = ((List<BookDigests>) got[0]).get(0);
            // noteContent comes back as the digest's content and noteSource as its message, kept
            // apart rather than swapped or joined.
            assertEquals("党章是党的根本大法", digest.getContent());
            assertEquals("要反复读", digest.getMessage());
        }
    }

    @Test
    public void aServerNoteOlderThanTheStoredOneLeavesItAsItIs() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            BookReaderTest.signIn();
            BookDigestsAndNoteManager notes = BookDigestsAndNoteManager.getInstance();
            // Both notes share serverId 7 and contentId 42, so the second update meets the stored
            // one; its modifyTime of 1000000 is below 2000000, so the newer message must stay.
            notes.updateDigests(Collections.singletonList(serverNote("新的", 2000000L)));
            notes.updateDigests(Collections.singletonList(serverNote("旧的", 1000000L)));
            assertEquals("新的", notes.getDigests(42).get(0).getMessage());
        }
    }

    /**
     * Sets only server id, content id, message and modify time; every other field keeps the
     * BookDigests default.
     */
    private static BookDigests serverNote(String message, long modifyTime) {
        BookDigests note = new BookDigests();
        note.setServerId(7);
        note.setContentId(42);
        note.setMessage(message);
        note.setModifyTime(modifyTime);
        return note;
    }
}
