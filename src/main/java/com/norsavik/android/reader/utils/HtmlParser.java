/*
 * Turns a chapter's HTML into BookChapterData. readStream decodes a stream as UTF-8 text, and
 * parseChapter parses it with Jsoup and walks the body with ChapterNodeVisitor. The visitor
 * gathers all trimmed text into one buffer. At each block element or image it records the range of
 * text gathered since the last cut, and it adds image entries in document order. Image sizes come
 * from blocking Glide loads for http URLs, which is why parsing refuses the main thread. finish
 * closes the last range and attaches the whole buffer, so every range is an offset into that one
 * string.
 */
package com.norsavik.android.reader.utils;

import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norsavik.android.libreader.readerview.element.BookChapterData;
import com.norsavik.android.libreader.readerview.element.BookImageData;
import com.norsavik.android.libreader.readerview.element.BookTextData;
import com.norsavik.android.reader.ReaderApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Tag;

/**
 * html解析
 */
public class HtmlParser {

    /**
     * Reads the whole stream line by line and appends a newline after every line, so "a\r\nb"
     * becomes "a\nb\n". On an IOException the partial text is dropped and an empty string is
     * returned. The stream passed in is closed here, so callers must not reuse it.
     */
    public static String readStream(InputStream input) {
        String html = "";
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(input, "utf-8"));

            StringBuffer buffer = new StringBuffer();
            while ((html = in.readLine()) != null) {
                buffer.append(html).append("\n");
            }

            html = buffer.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            html = "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return html;
    }

    //span和font对于文字排版没有帮助
    private static boolean isInlineTag(String tag) {
        return "span".equalsIgnoreCase(tag)
                || "font".equalsIgnoreCase(tag);
    }

    /**
     * A null stream yields an empty BookChapterData with no parsing and no thread check. A stream
     * that reads as empty, or fails, gives an empty string, which parseChapter rejects with
     * IllegalArgumentException.
     */
    public static BookChapterData parseStream(InputStream in) {
        if (in == null) {
            return new BookChapterData();
        }
        String inputStr = HtmlParser.readStream(in);
        return parseChapter(inputStr);
    }

    /**
     * 由html转换为解析后的文本
     */
    public static BookChapterData parseChapter(String inputStr) {

        // Image size lookups below block on Glide futures, so parsing must run off the main
        // thread. This check comes before input validation, so a main-thread call fails even with
        // empty input.
        Looper looper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        if (looper == myLooper) {
            throw new IllegalThreadStateException("请在子线中进行html解析");
        }

        if (TextUtils.isEmpty(inputStr)) {
            throw new IllegalArgumentException("没有数据进行解析");
        }
        ChapterNodeVisitor visitor = new ChapterNodeVisitor();
        // 解析文件
        Document doc = Jsoup.parse(inputStr);
        doc.body().traverse(visitor);
        BookChapterData chapterData = visitor.finish();
        // The chapter name comes from the HTML title element, not from any heading in the body.
        chapterData.setChapterName(doc.title());

        return chapterData;
    }

    /**
     * Strips leading and trailing whitespace, including the ideographic space U+3000 and the
     * no-break space U+00A0, which the regex class \s does not match by default. For example, two
     * ideographic spaces, then Hello, then a no-break space gives "Hello". Inner spaces stay, and
     * null or empty input gives "".
     */
    public static String trimText(String text) {
        if (text == null || "".equals(text)) {
            return "";
        }
        String regEx = "^[\\s\\u3000\\u00A0]+";
        String text1 = text.replaceAll(regEx, "");

        regEx = "[\\s\\u3000\\u00A0]+$";
        return text1.replaceAll(regEx, "");
    }

    /**
     * 遍历页面
     */
    private static class ChapterNodeVisitor implements org.jsoup.select.NodeVisitor {
        /**
         * Receives text ranges and image entries in the order the walk meets them; finish adds the
         * last range and the content.
         */
        private BookChapterData chapterData;
        //已经被解析的文字
        private StringBuilder text;
        //已经被刷新的文字位置
        private int flushedOffset = 0;
        /**
         * Equals text.length() after each text node. Ranges end here, and flushedOffset is only
         * ever set to this value, so it never passes it.
         */
        private int textLength = 0;

        ChapterNodeVisitor() {
            this.chapterData = new BookChapterData();
            this.text = new StringBuilder();
        }

        // 处理访问到的节点
        @Override
        public void head(org.jsoup.nodes.Node node, int i) {
            if (node instanceof TextNode) {
                TextNode tn = (TextNode) node;
                // Each text node is trimmed and appended with no separator, so "ab" and " cd" in
                // separate nodes give "abcd". Ranges, not spaces, mark the breaks.
                text.append(trimText(tn.text()));
                textLength = text.length();
            } else if (node instanceof Element) {
                Element element = (Element) node;
                Tag tag = element.tag();

                if (tag == null) {
                    return;
                }
                // The walk starts at body itself, which must not cut a range.
                if ("body".equalsIgnoreCase(tag.getName())) {
                    return;
                }

                // An image first closes any pending text so that the range comes before the image
                // in order. Unlike block tags, it skips the cut when no new text has arrived.
                if ("img".equalsIgnoreCase(tag.getName())) {
                    //前面的已经解析的文字要先加入章节数据中
                    if (textLength > flushedOffset) {
                        BookTextData textData = new BookTextData();
                        textData.setStart(flushedOffset);
                        textData.setEnd(textLength);
                        chapterData.addData(textData);

                        flushedOffset = textLength;
                    }

                    // src is read as given. Only values starting with http are loaded, so relative
                    // paths keep width and height at 0.
                    String url = element.attr("src");
                    BookImageData imageData = new BookImageData(url, 0, 0);

                    try {
                        if (url.startsWith("http")) {
                            //TODO 这里需要验证大图 是否会导致OOM问题
                            FutureTarget<Bitmap> future = Glide.with(ReaderApp.Companion.getInstance().getContext())
                                    .asBitmap()
                                    .load(url)
                                    .apply(new RequestOptions())
                                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            try {
                                // get() blocks until Glide decodes the full-size bitmap. The
                                // finally clears the request so its bitmap can be released even if
                                // get fails.
                                Bitmap bitmap = future.get();
                                imageData.setWidth(bitmap.getWidth());
                                imageData.setHeight(bitmap.getHeight());
                            } finally {
                                Glide.with(ReaderApp.Companion.getInstance().getContext()).clear(future);
                            }
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    } finally {
                        // The image entry is added whether or not the size lookup worked; an
                        // interrupt or a load failure just leaves it at 0 x 0.
                        chapterData.addData(imageData);
                    }

                } else if (!isInlineTag(tag.getName())) {
                    //其他段落
                    BookTextData textData = new BookTextData();
                    // Any other element except span and font cuts at its start, even when no new
                    // text has arrived. For <p>ab</p><p>cd</p>, the first p adds [0,0) and the
                    // text becomes "ab"; the second p adds [0,2) and the text becomes "abcd";
                    // finish then adds [2,4).
                    textData.setStart(flushedOffset);
                    textData.setEnd(textLength);
                    flushedOffset = textLength;

                    chapterData.addData(textData);

                }


            }
        }

        /**
         * Nothing happens on leaving an element. All cuts are made on entry, so text after a
         * block's end joins the next range.
         */
        @Override
        public void tail(org.jsoup.nodes.Node node, int i) {

        }

        /**
         * Content is the full buffer; the text after the last block element becomes the last range. Call this
         * once, after traversal.
         */
        BookChapterData finish() {
            if (textLength > flushedOffset) {
                BookTextData textData = new BookTextData();
                textData.setStart(flushedOffset);
                textData.setEnd(textLength);
                flushedOffset = textLength;
                chapterData.addData(textData);
            }
            chapterData.setContent(text.toString());
            return chapterData;
        }
    }

}
