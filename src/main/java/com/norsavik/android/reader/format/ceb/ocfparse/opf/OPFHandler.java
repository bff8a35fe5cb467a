/*
 * Collects book metadata from an OPF document as text callbacks arrive. OPFParser builds one
 * XMLParser, wraps it in this handler and starts parsing, and each characters call asks that same
 * parser for the current tag name to choose which field gets the text. Results are read afterwards
 * through the getters and public fields.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.opf;

import com.norsavik.android.reader.format.ceb.xml.parser.XMLHandler;
import com.norsavik.android.reader.format.ceb.xml.parser.XMLParser;

public class OPFHandler implements XMLHandler {
    private String bookId;
    private String bookName;
    private String sortKey;
    private String author;
    public String bookType;

    //是否收费标志
    public boolean chargeFlag = false;

    /**
     * Whole-number value of the chargefristnum tag; stays 0 if that tag never appears.
     */
    public int chargeFirstNum;

    //书籍分类
    public String sort;

    //丛书名
    public String bookSeries;

    public String getAuthor() {
        return author;
    }

    XMLParser parser;


    public OPFHandler(XMLParser parser) {
        this.parser = parser;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Each call assigns rather than appends, so a field keeps only the text passed in the last
        // call made for its tag.
        String name = parser.getCurrentTag().getName();

        if (name.equals("bookid")) {
            bookId = new String(ch, start, length);

        } else if (name.equals("bookname")) {
            bookName = new String(ch, start, length);

        } else if (name.equals("author")) {
            author = new String(ch, start, length);

        } else if (name.equals("type")) {
            bookType = new String(ch, start, length);
            // Empty tag text falls back to the default type string below.
            if (bookType == null || bookType.equals("")) {
                bookType = "流式";
            }

        } else if (name.equals("chargeflag")) {
            String flag = new String(ch, start, length);
            // Only the exact text 是 sets the flag; any other value leaves it as it was.
            if (flag.equals("是")) {
                chargeFlag = true;
            }

        } else if (name.equals("chargefristnum")) {
            // Text that is not a plain integer makes Integer.valueOf throw NumberFormatException
            // out of this callback, unlike the guarded branch below.
            chargeFirstNum = Integer.valueOf(new String(ch, start, length));

        } else if (name.equals("infopricesuggest")) {
            try {
                int suggest = Integer.valueOf(new String(ch, start, length));
                // A suggested price of 0 clears the flag only if this tag comes after chargeflag;
                // in the reverse order a later 是 sets it again.
                if (suggest == 0) {
                    chargeFlag = false;
                }
            } catch (NumberFormatException e) {
            }
        } else if (name.equals("sort")) {
            sort = new String(ch, start, length);
        } else if (name.equalsIgnoreCase("bookseries")) {
            bookSeries = new String(ch, start, length);
        }
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getSortKey() {
        return sortKey;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }
}
