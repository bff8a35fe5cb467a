/*
 * Shows a BookReaderView with one chapter that is built in memory rather than fetched.
 * createChapterData assembles the chapter text together with a list of text and image entries that
 * point into it. onCreate waits for layout, then paginates that chapter and loads it, and
 * onDestroy releases the view.
 */
package com.norsavik.android.reader.singleton;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.element.BookChapterData;
import com.norsavik.android.libreader.readerview.element.BookData;
import com.norsavik.android.libreader.readerview.element.BookImageData;
import com.norsavik.android.libreader.readerview.element.BookTextData;
import com.norsavik.android.reader.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TestReaderActivity extends AppCompatActivity {

    private BookReaderView bookReaderView;
    /**
     * Id of the sample chapter; it is both the chapter id set on the data and the value filled
     * into the title placeholder.
     */
    private int chapterId = 1;
    /**
     * The %1$s placeholder takes the first format argument, so chapterId 1 is inserted as the text
     * 1.
     */
    private String chapterTitleFormat = "『ペルソナ %1$s』";
    private Disposable disposable;

    private BookChapterData createChapterData(int chapterId) {
        BookChapterData bookChapterData = new BookChapterData();
        String chapterName = String.format(chapterTitleFormat, chapterId);
        bookChapterData.setBookId(301242L);
        bookChapterData.setBookName("ペルソナ");
        bookChapterData.setChapterName(chapterName);
        bookChapterData.setChapterId(chapterId);

        List<BookData> dataList = new ArrayList<>();
        String lyricTemplate =
            "大胆不敵にハイカラ革命\n"
                + "磊々落々反戦国家\n"
                + "日の丸印の二輪車転がし\n"
                + "悪霊退散　ICBM\n"
                + "\n"
                + "環状線を走り抜けて\n"
                + "東奔西走なんのその\n"
                + "少年少女戦国無双\n"
                + "浮世の随に\n"
                + "\n"
                + "千本桜　夜ニ紛レ\n"
                + "君ノ声モ届カナイヨ\n"
                + "此処は宴　鋼の檻\n"
                + "その断頭台で見下ろして\n"
                + "\n"
                + "三千世界　常世之闇\n"
                + "嘆ク唄モ聞コエナイヨ\n"
                + "青藍の空　遥か彼方\n"
                + "その光線銃で打ち抜いて\n"
                + "\n"
                + "百戦錬磨の見た目は将校\n"
                + "いったりきたりの花魁道中\n"
                + "アイツもコイツも皆で集まれ\n"
                + "聖者の行進 わんっ つー さん しっ\n"
                + "\n"
                + "禅定門を潜り抜けて\n"
                + "安楽浄土厄払い\n"
                + "きっと終幕は大団円\n"
                + "拍手の合間に\n"
                + "\n"
                + "千本桜　夜ニ紛レ\n"
                + "君ノ声モ届カナイヨ\n"
                + "此処は宴　鋼の檻\n"
                + "その断頭台で見下ろして\n"
                + "\n"
                + "三千世界　常世之闇\n"
                + "嘆ク唄モ聞コエナイヨ\n"
                + "希望の丘　遥か彼方\n"
                + "その閃光弾を打ち上げろ\n"
                + "\n"
                + "環状線を走り抜けて\n"
                + "東奔西走なんのその\n"
                + "少年少女戦国無双\n"
                + "浮世の随に\n"
                + "\n"
                + "千本桜　夜ニ紛レ\n"
                + "君ノ声モ届カナイヨ\n"
                + "此処は宴　鋼の檻\n"
                + "その断頭台を飛び降りて\n"
                + "\n"
                + "千本桜　夜ニ紛レ\n"
                + "君が歌い僕は踊る\n"
                + "此処は宴　鋼の檻\n"
                + "さあ光線銃を撃ちまくれ "
            ;
        // The content string grows as each block is appended. Each text entry's start is the
        // content length before its append, so the first entry starts at 0 and each later one
        // starts where the previous block's text ended.
        String response = "";
        for (int i =0; i < 3; i++) {
            BookTextData textData = new BookTextData();
            textData.setStart(response.length());
            // The end offset is the start plus a fixed 461 rather than lyricTemplate.length(), so
            // this number must be kept in step by hand if the template changes.
            textData.setEnd(response.length() + 461);
            response += lyricTemplate;
            dataList.add(textData);
        }

        BookImageData imageData = new BookImageData("http://pic.xiami.net/images/album/img71/77/5847665b58021_3896471_1481074267.jpg@1e_1c_100Q_185w_185h", 600, 600);
        BookImageData imageData1 = new BookImageData("http://pic.xiami.net/images/album/img25/581125/5811251388581125.jpg?x-oss-process=image/resize,limit_0,m_pad,w_185,h_185", 400, 400);
        // Image entries carry their own source and size and take no range in the content, so the
        // next text entry resumes at the current content length.
        dataList.add(imageData);
        dataList.add(imageData1);

        String response1 = "Wake up, get up, get out there\n"
            + "Raise your voice against liars\n"
            + "Feed your anger like fire\n"
            + "Why does nobody want change?";
        for (int i =0; i < 4; i++) {
            BookTextData textData = new BookTextData();
            textData.setStart(response.length());
            // Same scheme as above with a fixed length of 116, giving four more ranges after the
            // images. The list order is three text entries, then two images, then four text
            // entries.
            textData.setEnd(response.length() + 116);
            response += response1;
            dataList.add(textData);
        }
        // Content and entry list are set together, because the entries' offsets only make sense
        // against this exact string.
        bookChapterData.setContent(response);
        bookChapterData.setDataList(dataList);
        return bookChapterData;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        bookReaderView = findViewById(R.id.bookview);
        // Paginated once the view is laid out, as the pages take its size.
        bookReaderView.post(() -> bookReaderView.loadChapter(0, bookReaderView.paginateChapter(createChapterData(chapterId)), 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader view is released once, when the activity is destroyed, after super.onDestroy.
        bookReaderView.release();
    }
}
