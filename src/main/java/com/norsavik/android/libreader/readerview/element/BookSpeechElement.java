/*
 * Reads the reader's current page aloud with the iFlytek SpeechSynthesizer and underlines the
 * words being spoken. startReading sets the speaking flag and calls loadPage. loadPage joins a
 * chapter-title prefix (or a single space) with the text of every line on the page and hands it to
 * speak, which creates the synthesizer on first use and starts it from the init callback. Each
 * progress callback goes to highlightRange, which maps spoken positions back to page character
 * offsets and rebuilds the underline rectangles that draw paints. textOffset and lastStart let
 * continueSpeaking and setting changes restart the same page part-way through. stopReading
 * destroys the synthesizer, so the next read creates a new one.
 */
package com.norsavik.android.libreader.readerview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.norsavik.android.libreader.readerview.ReaderSettingParams;
import com.norsavik.android.libreader.readerview.ResElement;
import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音朗读元素
 */

public class BookSpeechElement extends ResElement implements SynthesizerListener {

    private Context context;
    private BookReaderView readerView;
    // 当前朗读的页面数据
    private BookPageData pageData;

    // 朗读文字的下划线区域
    private List<Rect> highlightRects;

    /**
     * Length of the prefix put before the page text: the chapter name plus "。", or one space.
     * Spoken positions that fall inside this prefix are not underlined.
     */
    private int textLength;
    /**
     * Index in text where the string now being spoken begins. Progress positions are relative to
     * that string, so highlightRange adds this to them.
     */
    private int textOffset;

    // 朗读起始位置
    private int lastStart;
    // 朗读终止位置
    private int lastEnd;

    private List<BookLineData> lines;

    private StringBuilder text;

    private Paint paint;

    private BookSettingParams settings;
    private SpeechSynthesizer synthesizer;

    /**
     * Reading intent, set by startReading and cleared by stopReading or a failed init. isSpeaking
     * and reloadPage only act when it is set and the synthesizer is non-null.
     */
    private boolean speaking;
    private MSCListener listener;

    public interface MSCListener {

        void onInitFailed();

        void onProgress(int current, int begin, int end);

        void onResume();

        void onStop();

        void onPause();

        void onFinish();
    }

    @Override
    public int getHeight() {
        return 0;
    }

    public BookSpeechElement(BookReaderView view, ReaderSettingParams params) {

        this.readerView = view;
        this.context = view.getContext();
        // applySettings runs before initViews. This works only because synthesizer is still null
        // here, so configureSynthesizer returns before reloadPage could touch the lists.
        applySettings(params);
        initViews();
    }

    private void loadPage() {
        BookPageData pageData = readerView.getCurrentPageData();
        // On the same page object as last time, speech resumes from textOffset instead of
        // rebuilding, so a restart after continueSpeaking or a settings change skips what was
        // already read.
        if (this.pageData != null && text != null && this.pageData == pageData) {
            speak(text.substring(textOffset));
            return;
        }
        this.pageData = pageData;
        lines.clear();
        highlightRects.clear();
        lastStart = lastEnd = textOffset = 0;
        // On a chapter's first page the chapter name plus "。" is read first; other pages get a
        // one-space prefix, so textLength is at least 1. Example: the name "Ch1" gives a prefix of
        // length 4.
        text = new StringBuilder( pageData.isChapterFirstPage() ? pageData.getChapterName() + "。" : " ");
        textLength = text.length() ;
        for (int i = 0; i < pageData.getDataList().size(); i++) {
            BookData data = pageData.getDataList().get(i);
            if (data instanceof BookLineData) {
                BookLineData lineData = (BookLineData) data;
                lines.add(lineData);
                text.append(lineData.getContent());
            }
        }
        // A page with no line entries finishes at once: onCompleted(null) reports onFinish to the
        // listener without starting speech.
        if (lines.size() == 0 ) {
            onCompleted(null);
            return;
        }
        speak(text.toString());
    }

    private void configureSynthesizer() {

        if (synthesizer == null) return;
        int speed = settings.getSpeechSpeed();
        String voice = settings.getSpeechName();
        synthesizer.setParameter("params", null);

        synthesizer.setParameter("engine_type", "cloud");

        synthesizer.setParameter("voice_name", voice);

        synthesizer.setParameter("speed", String.valueOf(speed));

        synthesizer.setParameter("pitch", "50");

        synthesizer.setParameter("volume", "80");

        synthesizer.setParameter("stream_type", "3");

        synthesizer.setParameter("request_audio_focus", "true");

        // Restarting the current page puts a new voice or speed into effect right away, but only
        // while reading is on; otherwise reloadPage does nothing.
        reloadPage();
    }

    private void initViews() {
        paint = new Paint();
        paint.setColor(BookSettingParams.COLOR_HIGHLIGHT_RED);
        paint.setStrokeWidth(4);
        lines = new ArrayList<>();
        highlightRects = new ArrayList<>();
    }

    /**
     * Only these four Unicode blocks count, so ASCII ',' or '.' from Basic Latin returns false.
     */
    private boolean isPunctuation(char ch) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
            return true;
        }
        return false;
    }


    private void speak(final String content) {
        if (synthesizer != null) {
            synthesizer.startSpeaking(content, this);
        } else {
            // Creation is asynchronous. content is captured and spoken from onInit once the code
            // is 0; a non-zero code clears speaking and reports onInitFailed.
            synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
                @Override
                public void onInit(int code) {
                    if (code != 0) {
                        speaking = false;
                        if (listener != null)
                            listener.onInitFailed();
                    } else if (synthesizer != null) {
                        // Parameters are applied before startSpeaking. Because
                        // configureSynthesizer ends in reloadPage, loadPage also runs here when
                        // speaking is set.
                        configureSynthesizer();
                        readerView.setPageAnim(3, true);
                        synthesizer.startSpeaking(content, BookSpeechElement.this);
                        if (listener != null)
                            listener.onResume();
                    }
                }

            });
        }
    }

    private void highlightRange(int start, int end) {
        // Runs only once speech has passed the prefix and when the end differs from the last call,
        // so repeated progress events with the same end do no work.
        if (textOffset + end > textLength && end != lastEnd) {
            lastEnd = end;
            lastStart = start;
            // Converts positions in the spoken string to page content offsets: add textOffset,
            // drop the prefix length, add the page start. Example: prefix 4, start pos 100,
            // textOffset 0 and range (6,10) give offset 102 and offset2 106.
            int offset = textOffset + start + pageData.getStartPos() - textLength;
            int offset2 = textOffset + end + pageData.getStartPos() - textLength;
            highlightRects.clear();
            try {
                // A trailing punctuation character is left out. If the range shrinks to zero
                // width, or the index is out of range, the method returns without refreshing, and
                // the old underline is already cleared.
                if (isPunctuation(pageData.getContent().charAt(offset2))) {
                    offset2--;
                    if (offset2 - offset == 0) return;
                }
            } catch (Exception ex) {
                return;
            }
            // Each overlapping line adds one rectangle, from the first character's left/top to the
            // last character's right/bottom. Lines wholly after offset2 or ending at or before
            // offset are skipped, and the four cases below exclude each other.
            for (BookLineData data : lines) {
                if (data.start > offset2) continue;
                if (data.end <= offset)
                    continue;
                if (data.start <= offset && data.end <= offset2) {
                    // 头部相交
                    Rect startRect = data.getCharAreas().get(offset);
                    // The range starts in this line and runs past its end, so the rectangle stops
                    // at the line's last character; end is exclusive.
                    Rect endRect = data.getCharAreas().get(data.end - 1);
                    Rect rect = new Rect(startRect.left, startRect.top, endRect.right, endRect.bottom);
                    highlightRects.add(rect);
                }
                if (data.start > offset && data.end <= offset2) {
                    // 该行完全
                    Rect startRect = data.getCharAreas().get(data.start);
                    Rect endRect = data.getCharAreas().get(data.end - 1);
                    Rect rect = new Rect(startRect.left, startRect.top, endRect.right, endRect.bottom);
                    highlightRects.add(rect);
                }
                if (data.start > offset && data.end > offset2) {
                    // 尾部相交
                    Rect startRect = data.getCharAreas().get(data.start);
                    Rect endRect = data.getCharAreas().get(offset2);
                    Rect rect = new Rect(startRect.left, startRect.top, endRect.right, endRect.bottom);
                    highlightRects.add(rect);
                }
                if (data.start <= offset && data.end > offset2) {
                    // 区域包含在本行
                    Rect startRect = data.getCharAreas().get(offset);
                    Rect endRect = data.getCharAreas().get(offset2);
                    Rect rect = new Rect(startRect.left, startRect.top, endRect.right, endRect.bottom);
                    highlightRects.add(rect);
                }
            }

            readerView.refresh();
        }
    }

    public MSCListener getListener() {
        return listener;
    }

    public boolean isSpeaking() {
        // All three must hold: a synthesizer exists, it reports speaking, and reading has not been
        // stopped.
        return synthesizer != null && synthesizer.isSpeaking() && speaking;
    }

    public void reloadPage() {
        if (synthesizer != null && speaking) {
            loadPage();
            readerView.refresh();
        }
    }

    public void setListener(MSCListener listener) {
        this.listener = listener;
    }

    public void startReading() {
        speaking = true;
        // The flag is set first so that a later onInit or reloadPage sees reading as on. If audio
        // is already playing, nothing else is done.
        if (synthesizer != null && synthesizer.isSpeaking()) return;

        loadPage();

        readerView.refresh();
    }

    @Override
    public void release() {
        stopReading();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isSpeaking()) return;
        List<Rect> areas = highlightRects;
        for (Rect rect : areas) {
            // Each rectangle is drawn as a line along its bottom edge.
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }
    }

    @Override
    public void applySettings(ReaderSettingParams params) {
        this.settings = (BookSettingParams) params;

        configureSynthesizer();
    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // A completion that carries an error does not report onFinish. An empty page also arrives
        // here, with null.
        if (listener != null && speechError == null) listener.onFinish();
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onSpeakPaused() {
        if (listener != null) listener.onPause();
    }

    @Override
    public void onSpeakProgress(int current, int i1, int i2) {
        if (listener != null) listener.onProgress(current, i1, i2);
        // i1 and i2 are the begin and end of the spoken part within the string passed to
        // startSpeaking.
        highlightRange(i1, i2);
    }

    @Override
    public void onSpeakResumed() {
        if (listener != null) listener.onResume();
    }

    public void stopReading() {
        speaking = false;
        if (synthesizer != null) {
            if (synthesizer.isSpeaking())
                synthesizer.stopSpeaking();
            // The synthesizer is destroyed and nulled, so the next speak creates and initializes a
            // new one; the listener then hears onPause followed by onStop.
            synthesizer.destroy();
        }
        synthesizer = null;
        if (listener != null) {
            listener.onPause();
            listener.onStop();
        }
        highlightRects.clear();

        readerView.refresh();
    }

    public void continueSpeaking() {
        // Moves the resume point to the start of the last reported range. lastStart is relative to
        // the previous substring, so offsets add up: textOffset 0 with lastStart 20 gives 20, and
        // a later lastStart of 5 gives 25. configureSynthesizer then restarts from there through
        // reloadPage while reading is on.
        textOffset += lastStart;
        configureSynthesizer();
    }
}
