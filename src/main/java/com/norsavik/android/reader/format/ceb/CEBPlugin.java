/*
 * Reads an encrypted CEB e-book through a RandomAccessFile. openBook derives a content key from a
 * DRM serial string and installs a decryptor. The decryptor decrypts each data block with that key
 * and the IV it is given. Each parsing stage runs once and is guarded by a flag: the file header,
 * then the meta info block of named resources, then the OPF metadata, the NCX table of contents,
 * the cover image, and DataBlock.xml with the data index. To read a chapter, the path is looked up
 * in DataBlock.xml to get a block id, every cached data block is cleared, and only that block is
 * read and decrypted. The loaders swallow their exceptions, so a failed stage keeps its flag false
 * and is retried on the next call. All methods share one file pointer.
 */
package com.norsavik.android.reader.format.ceb;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libreader.readerview.element.BookChapterData;
import com.norsavik.android.libreader.readerview.element.BookData;
import com.norsavik.android.libreader.readerview.element.BookImageData;
import com.norsavik.android.reader.ReaderApp;
import com.norsavik.android.reader.format.ceb.blocks.DataBlock;
import com.norsavik.android.reader.format.ceb.blocks.DataIndexBlock;
import com.norsavik.android.reader.format.ceb.blocks.FileFormatDescBlock;
import com.norsavik.android.reader.format.ceb.blocks.MetaInfoBlock;
import com.norsavik.android.reader.format.ceb.ocfparse.datablock.DataBlockItem;
import com.norsavik.android.reader.format.ceb.ocfparse.datablock.DataBlockParser;
import com.norsavik.android.reader.format.ceb.ocfparse.ncx.NCXParser;
import com.norsavik.android.reader.format.ceb.ocfparse.opf.OPFHandler;
import com.norsavik.android.reader.format.ceb.ocfparse.opf.OPFParser;
import com.norsavik.android.reader.format.ceb.resources.DRMDecryInterface;
import com.norsavik.android.reader.format.ceb.resources.MetaInfoResource;
import com.norsavik.android.reader.format.ceb.resources.Resource;
import com.norsavik.android.reader.format.ceb.util.Constants;
import com.norsavik.android.reader.format.ceb.util.SimpleCrypto;
import com.norsavik.android.reader.format.exception.ChapterContentNotFoundException;
import com.norsavik.android.reader.format.exception.TocItemNotFoundException;
import com.norsavik.android.reader.utils.Base64;
import com.norsavik.android.reader.utils.HtmlParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * CEB阅读器插件
 */

public class CEBPlugin extends FormatPlugin {
    /**
     * buildKeyDigest wraps this seed in runs of zeros and MD5-hashes the result; the hash is the
     * key that decrypts the ticket XML passed to openBook.
     */
    public static final String keySeed = "KEY_SEED_PLACEHOLDER";

    // 文件句柄
    private RandomAccessFile bookFile;

    // 电子书格式解析的成员变量
    private FileFormatDescBlock formatDescBlock;
    private MetaInfoBlock metaInfoBlock;
    private DataBlockParser dataBlockParser;    // DataBlock.xml的解析者
    private DataIndexBlock dataIndexBlock;      // DataBlockIndex索引
    /**
     * Starts empty and is replaced by the parser's list in loadToc, even when that list turns out
     * to be empty; release clears it.
     */
    private ArrayList<TOCItem> tocItems = new ArrayList<TOCItem>(); // 电子书的目录
    /**
     * Filled from the NCX titles in the same parse that sets tocItems, so the array stays null if
     * that parse fails before reaching the titles.
     */
    private String[] chapterNames;              // 保存电子书章节名称，可通过readText(String chapterName)读取到文本

    // 解析文件的属性
    private String contentKey;                  // DRM解密关键信息
    /**
     * Stays null until loadOpfMetadata creates it.
     */
    private BookMetaInfo bookMetaInfo;          // 电子书的元数据
    /**
     * getTitle reads this stream to its end and then closes it.
     */
    private InputStream contentStream;          // 封面图片流

    // 文件解析完成标志
    private boolean fileOpened = false;
    /**
     * Each flag marks a stage that has finished. parse2 sets all of them to false, but it neither
     * closes the file nor clears the parsed objects.
     */
    private boolean metaInfoBlockLoaded = false;
    private boolean opfParsed = false;
    private boolean coverLoaded = false;
    private boolean tocParsed = false;
    private boolean dataBlocksLoaded = false;

    /**
     * Returns the cached key when it is non-empty. Otherwise it treats the serial string as
     * encrypted bytes, decrypts and SAX-parses them with ContentTicketHandler, and caches the
     * ticket's key. The decryptor from openBook calls this for every block, so the cache stops the
     * ticket from being decrypted and parsed again on each read.
     */
    private String resolveContentKey(String serialNumber) {  // 解析出解密用的DRM密钥
        if (!TextUtils.isEmpty(contentKey)) {
            return contentKey;
        }
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so binary data carried in
        // the String comes back byte for byte.
        byte[] targetData = serialNumber.getBytes(Charset.forName("ISO-8859-1"));
        ContentTicketHandler handler = new ContentTicketHandler();
        parseDecryptedXml(handler, targetData);
        contentKey = handler.getContentTicket().key;
        return contentKey;
    }

    /**
     * Returns the 16-byte MD5 of the zero-padded seed. If MD5 or UTF-8 is unavailable, the
     * exception is caught and null is returned.
     */
    private byte[] buildKeyDigest() {              // 生成解密用的key
        StringBuilder tempKeyStr = new StringBuilder();
        byte[] keyMD5Bytes = null;
        tempKeyStr.append("000000000000000").append(keySeed).append("000000");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            keyMD5Bytes = md.digest(tempKeyStr.toString().getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return keyMD5Bytes;
    }

    // 解密并解析XML
    private void parseDecryptedXml(DefaultHandler handler, byte[] encryptedData) {
        try {
            byte[] keyMD5Bytes = buildKeyDigest();
            byte[] xmlData = SimpleCrypto.decrypt(keyMD5Bytes, encryptedData);
            ByteArrayInputStream is = new ByteArrayInputStream(xmlData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            parser.parse(is, handler);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first resource, in Hashtable enumeration order, whose lower-cased name contains
     * "png", "jpg" or "gif" anywhere in it. When a book has several images, the one chosen depends
     * on that order, not on its name. On failure coverLoaded stays false and contentStream keeps
     * whatever it held before.
     */
    private void loadCoverResource() {  // 读取封面图片资源
        try {
            if (!metaInfoBlockLoaded) {
                loadMetaInfoBlock();
            }
            Resource resource = null;
            Enumeration<MetaInfoResource> resources = metaInfoBlock.getResourcesById().elements();
            for (; resources.hasMoreElements(); ) {
                Resource candidate = (Resource) (resources.nextElement());

                if (candidate == null) {
                    continue;
                }
                String name = candidate.getName().toLowerCase();
                if (name.indexOf("png") != -1
                        || name.indexOf("jpg") != -1
                        || name.indexOf("gif") != -1) {
                    resource = candidate;
                    break;
                }
            }

            if (resource == null) {
                throw new NullPointerException("找不到书的封面图片");
            }
            // Resource offsets count from the end of the file header, so HEADER_SIZE is added to
            // get the absolute file position.
            bookFile.seek(resource.getOffset() + FileFormatDescBlock.HEADER_SIZE);
            resource.readContent(bookFile);
            contentStream = resource.getContent();
            coverLoaded = true;
        } catch (Exception e) {
        }
    }

    /**
     * Reads DataBlock.xml, whose parser maps resource paths to data block ids, and then the
     * DataIndexBlock, which maps those ids to blocks in the file. Errors are swallowed, so
     * dataBlockParser or dataIndexBlock can be left null while dataBlocksLoaded stays false.
     */
    private void loadDataBlocks() {
        InputStream dataBolckXmlis = null;
        try {
            if (!fileOpened) {
                openBookFile();
            }
            if (!metaInfoBlockLoaded) {
                loadMetaInfoBlock();
            }
            Resource resource = metaInfoBlock.getByName(Constants.DATA_BLOCK_FILE);
            // Unlike the OPF and NCX resources, this resource is given drmDecrypt before its
            // content is read.
            resource.setDecryptor(drmDecrypt);
            bookFile.seek(resource.getOffset() + FileFormatDescBlock.HEADER_SIZE); // 再次跳转到此，读取内容
            resource.readContent(bookFile);
            dataBolckXmlis = resource.getContent();

            if (dataBolckXmlis == null) {
                throw new NullPointerException("找不到datablock.xml文件流");
            }
            dataBlockParser = new DataBlockParser(dataBolckXmlis);
            dataBlockParser.parse();

            dataIndexBlock = new DataIndexBlock();
            // The index block is read at the position that getCount returns, with no HEADER_SIZE
            // added.
            bookFile.seek(formatDescBlock.getCount());
            dataIndexBlock.read(bookFile);
            dataBlocksLoaded = true;
        } catch (Exception e) {

        } finally {
            if (dataBolckXmlis != null) {
                try {
                    dataBolckXmlis.close();
                } catch (IOException ex) {

                }
            }
        }
    }

    /**
     * Closes any earlier handle before reopening, so a second open after parse2 does not leave the
     * old file open. The header is read from position 0, which leaves the pointer right after the
     * header, where the meta info block begins.
     */
    private void openBookFile() throws IOException {
        File file = new File(fileName);
        if (!file.exists()) {
            throw new FileNotFoundException("找不到ceb文件");
        }
        if (bookFile != null)
            bookFile.close();
        bookFile = new RandomAccessFile(new File(fileName), "r");

        formatDescBlock = new FileFormatDescBlock();
        formatDescBlock.read(bookFile);
        fileOpened = true;
    }

    private void loadMetaInfoBlock() throws Exception {
        if (!fileOpened) {
            openBookFile();
        } else {
            // When the file is already open, earlier reads may have moved the pointer anywhere, so
            // it is moved back to the start of the meta info block.
            bookFile.seek(FileFormatDescBlock.HEADER_SIZE);
        }

        metaInfoBlock = new MetaInfoBlock();
        metaInfoBlock.read(bookFile);
        metaInfoBlockLoaded = true;
    }

    /**
     * Parses the OPF first, which also loads the meta info block that the NCX lookup needs. The
     * NCX is parsed with the same string converter as the OPF. If the list comes back empty, the
     * thrown TocItemNotFoundException is swallowed, so tocParsed stays false and the next call
     * parses the NCX again.
     */
    private void loadToc() {
        InputStream tocStream = null;
        try {
            if (!opfParsed) {
                loadOpfMetadata();
            }
            Resource resource = metaInfoBlock.getByName(Constants.NCX_FILE);
            bookFile.seek(resource.getOffset() + FileFormatDescBlock.HEADER_SIZE);
            resource.readContent(bookFile);
            tocStream = resource.getContent();

            if (tocStream == null) {
                throw new NullPointerException("找不到book.ncx文件流");
            }
            NCXParser ncxParser = new NCXParser(tocStream, getChangeString());
            ncxParser.parse();
            tocItems = ncxParser.getHandler().getTocItems();
            if (tocItems.isEmpty()) {
                throw new TocItemNotFoundException("该电子书格式有误，目录不存在");
            }

            Vector<String> tocNames = ncxParser.getHandler().getTitles();
            chapterNames = new String[tocNames.size()];
            tocNames.toArray(chapterNames);
            tocParsed = true;

        } catch (Exception e) {
        } finally {
            if (tocStream != null) {
                try {
                    tocStream.close();
                } catch (IOException ex) {

                }
            }
        }
    }

    private void loadOpfMetadata() {
        InputStream opfis = null;
        try {
            if (!metaInfoBlockLoaded) {
                loadMetaInfoBlock();
            }
            Resource resource = metaInfoBlock.getByName(Constants.OPF_FILE);
            bookFile.seek(resource.getOffset() + FileFormatDescBlock.HEADER_SIZE);
            resource.readContent(bookFile);
            opfis = resource.getContent();

            if (opfis == null) {
                throw new NullPointerException("找不到book.opf文件流");
            }
            OPFParser opfParser = new OPFParser(opfis);
            opfParser.parse();
            OPFHandler handler = opfParser.getHandler();

            // A new object is built on every successful parse, so references to an earlier
            // BookMetaInfo are not updated.
            bookMetaInfo = new BookMetaInfo();
            bookMetaInfo.setAuthor(handler.getAuthor());
            bookMetaInfo.setBookId(handler.getBookId());
            bookMetaInfo.setBookTitle(handler.getBookName());
            bookMetaInfo.setPublishDate(handler.getSortKey());

            bookMetaInfo.language = handler.bookType;
            bookMetaInfo.publisher = handler.sort;
            bookMetaInfo.enabled = handler.chargeFlag;
            bookMetaInfo.sequence = handler.chargeFirstNum;
            bookMetaInfo.description = handler.bookSeries;
            // The flag is set before the conversion below, so if convert throws, the flag stays
            // true and the author and title keep their unconverted values.
            opfParsed = true;

            if (getChangeString() != null) {
                bookMetaInfo.setAuthor(getChangeString().convert(bookMetaInfo.getAuthor()));
                bookMetaInfo.setBookTitle(getChangeString().convert(bookMetaInfo.getBookTitle()));
            }
        } catch (Exception e) {

        } finally {
            if (opfis != null) {
                try {
                    opfis.close();
                } catch (IOException ex) {

                }
            }
        }
    }

    /**
     * For each image whose URL does not start with "http", copies the resource bytes from
     * openResource to a local file named after the last path segment. The URL is pointed at that
     * file before the copy, so it stays rewritten even if the copy fails. Two images whose paths
     * end in the same name, such as "a/1.jpg" and "b/1.jpg", share one cache file, and the later
     * copy overwrites the earlier one. Each image's failure is only printed, and the loop goes on
     * to the next image.
     */
    private void cacheChapterImages(BookChapterData data) {
        List<BookData> bookData = data.getDataList();

        for (BookData item : bookData) {
            if (item instanceof BookImageData) {
                BookImageData bookImageData = (BookImageData) item;
                String url = bookImageData.getImageUrl();
                if (!url.startsWith("http")) { // 相对路径需要缓存在本地
                    try {
                        String[] mulu = url.split("/");
                        String filename = "default.jpg";
                        // split returns an empty array only when url consists solely of slashes,
                        // for example "/"; then default.jpg is used.
                        if (mulu.length > 0) {
                            filename = mulu[mulu.length - 1];
                        }
                        String cachedPath = FileUtils.getBookImagePath(
                                ReaderApp.Companion.getInstance().getContext(), filename);
                        bookImageData.setImageUrl(cachedPath); // 将url修改成本地缓存路径

                        InputStream fis = openResource(url);
                        OutputStream fos = null;
                        try {
                            fos = new FileOutputStream(cachedPath);
                            int bufferSize = 8192;
                            byte[] bytes = new byte[bufferSize];
                            int len;
                            while ((len = fis.read(bytes, 0, bufferSize)) != -1) {
                                fos.write(bytes, 0, len);
                            }
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                            if (fis != null) {
                                fis.close();
                            }
                        }

                        // Glide treats Integer.MIN_VALUE as the original size. future.get blocks
                        // until decoding ends, so the recorded width and height are the image's
                        // real pixel size.
                        FutureTarget<Bitmap> future = Glide.with(ReaderApp.Companion.getInstance().getContext())
                                .asBitmap()
                                .load(cachedPath)
                                .apply(new RequestOptions())
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        try {
                            Bitmap cachedImage = future.get();
                            bookImageData.setWidth(cachedImage.getWidth());
                            bookImageData.setHeight(cachedImage.getHeight());
                        } finally {
                            // Clearing the target releases the decoded bitmap once its size has
                            // been read.
                            Glide.with(ReaderApp.Companion.getInstance().getContext()).clear(future);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The key must be resolved again for each book, so the cache is emptied first. CebPath must
     * contain a '.', or substring throws; for example "/sdcard/a.ceb" gives "/sdcard/a", which
     * getTitle later uses for the cover file. parse2 resets the flags so that every stage reloads
     * from the new file. The decryptor captures drm and Base64-decodes the cached key on each
     * call.
     */
    public void openBook(final String drm, String CebPath) {// 打开ceb文件
        contentKey = "";// 每次打开ceb都要清掉这个
        resolveContentKey(drm);

        int pos = CebPath.lastIndexOf('.');
        setFileName(CebPath);
        setFileNameWithoutExtension(CebPath.substring(0, pos));

        parse2();// 重置解析标志
        setDrmDecrypt(new DRMDecryInterface() {
            @Override
            public InputStream decrypt(byte[] iv, byte[] data) throws Exception {
                byte[] decryptData = SimpleCrypto.decryptWithIv(Base64.decode(resolveContentKey(drm)), iv, data);
                return new ByteArrayInputStream(decryptData);// 返回解密后数据的ByteArrayInputStream
            }
        });
    }

    /**
     * The method is synchronized because every read goes through the same file pointer and clears
     * the shared block cache. With an empty table of contents, index 0 fails the end check, since
     * 0 > -1, and throws the "end of book" exception. The boolean passed to
     * TocItemNotFoundException is true for running off the start and false for running off the
     * end.
     */
    public synchronized BookChapterData readChapter(int chapterIndex) throws Exception {

        //验证目录
        getTocItems();
        if (tocItems == null)
            throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
        if (chapterIndex < 0)
            throw new TocItemNotFoundException(true, "对不起，当前已经是该书的开始");
        if (chapterIndex > tocItems.size() - 1) {
            throw new TocItemNotFoundException(false, "对不起，当前已经是该书的末尾");
        }

        TOCItem tocItem = tocItems.get(chapterIndex);
        if (tocItem == null) {
            throw new TocItemNotFoundException("对不起，您请求的目录数据不存在");
        }
        String filePath = tocItem.contentSrc;

        String tag = null;
        String nextTag = null;
        /**
         * 返回数据
         */
        InputStream is = null;

        if (!dataBlocksLoaded) {
            loadDataBlocks();
        }

        // For "/Text/c1.html#bookmark12": tag is "bookmark12", substring(8) skips the eight
        // letters of "bookmark" to leave "12", nextTag is "bookmark13", and the path becomes
        // "/Text/c1.html". A fragment whose text after the first eight characters is not a number
        // makes Integer.valueOf throw.
        int pos = filePath.lastIndexOf("#");
        if (pos != -1) {
            tag = filePath.substring(pos + 1);
            // 获取下一个标签
            String nextName = tag.substring(8);
            nextTag = "bookmark" + (Integer.valueOf(nextName).intValue() + 1);
            // 构造书签标签
            tag = "<a name=\"" + tag + "\" />";
            nextTag = "<a name=\"" + nextTag + "\" />";
            filePath = filePath.substring(0, pos);
        }

        DataBlockItem dataBlockItem = dataBlockParser.getHandler().getItem(filePath);
        // The retry drops the first character, for DataBlock.xml entries stored without the
        // leading '/'.
        if (dataBlockItem == null) {//去掉开头的'/'再找
            dataBlockItem = dataBlockParser.getHandler().getItem(filePath.substring(1));
        }

        if (dataBlockItem != null && dataBlockItem.getBlockId() != null) {
            if (dataBlockItem.getBlockId().equals("")) {
                throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
            }
        } else {
            throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
        }

        /**
         * 清除所有datablock
         */
        Hashtable<Short, DataBlock> table = dataIndexBlock.getDataBlocks();
        // Clearing every block before reading the target one keeps the content of at most one
        // block in memory.
        for (Map.Entry<Short, DataBlock> entry : table.entrySet()) {
            entry.getValue().clear();
        }

        /**
         * 查找到目标
         */
        DataBlock db = table.get(Short.valueOf(dataBlockItem.getBlockId()));
        //读取内容数据
        try {
            // Block offsets from the index are used as absolute file positions, with no
            // HEADER_SIZE added.
            bookFile.seek(db.getIndexResource().getOffset());
            db.read(bookFile, drmDecrypt);
            Resource resource = db.getByName(filePath);
            is = resource.getContent();
        } catch (Exception e) {
            throw e;
        }

        if (is == null) {
            throw new ChapterContentNotFoundException("对不起，您请求的章节内容不存在");
        }
        String html = HtmlParser.readStream(is);
        int start = tag == null ? -1 : html.indexOf(tag);
        if (start != -1) {
            // A bookmark's chapter runs from its tag to the next one, or to the end of the file;
            // the head before the body is kept for the title.
            int end = html.indexOf(nextTag, start);
            // For "<head>h</head><body>a<a name=\"bookmark12\" />X<a name=\"bookmark13\" />Y" the
            // result is "<head>h</head><a name=\"bookmark12\" />X"; the opening body tag itself is
            // dropped. Math.max turns a missing "<body" into an empty prefix.
            html = html.substring(0, Math.max(html.indexOf("<body"), 0))
                    + html.substring(start, end == -1 ? html.length() : end);
        }
        // Images are cached after parsing because cacheChapterImages rewrites the URLs and sizes
        // in the parsed BookImageData.
        BookChapterData data = HtmlParser.parseChapter(html);
        //缓存章节图片
        cacheChapterImages(data);
        return data;
    }

    /**
     * Writes the cover bytes to fileNameWithoutExtension + ".png" and returns that path. The path
     * is returned even when writing fails: if contentStream is null, for example, the copy throws
     * and the file is deleted. coverLoaded is reset in finally because the stream is used up and
     * closed here.
     */
    @Override
    public String getTitle() {
        if (!coverLoaded) {
            loadCoverResource();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getFileNameWithoutExtension());
        sb.append(".png");

        File file = new File(sb.toString());
        byte[] bytes = new byte[512];
        OutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            int readCount;
            while ((readCount = contentStream.read(bytes)) != -1) {
                bos.write(bytes, 0, readCount);
            }
        } catch (Exception e) {
            file.delete();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                coverLoaded = false;
                if (contentStream != null) {
                    contentStream.close();
                }

            } catch (Exception e) {
            }
        }

        return sb.toString();
    }

    /**
     * getTitle consumes and closes this stream, so the next call loads it again. It is null if the
     * cover never loaded.
     */
    @Override
    public InputStream getBookStream() {
        if (!coverLoaded) {
            loadCoverResource();
        }

        return contentStream;	//封面图片流
    }

    /**
     * Replaces the last extension with ".png": "a.b.ceb" gives "a.b.png", and a name with no dot
     * gets ".png" added. A null or empty name gives "".
     */
    @Override
    public String getMetaValue(String bookName) {
        try {
            if (bookName != null && bookName.length() > 0) {
                int pos = bookName.lastIndexOf('.');
                if (pos > -1 && pos < bookName.length()) {
                    return bookName.substring(0, pos) + ".png";
                } else {
                    return bookName + ".png";
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns null while the OPF cannot be parsed; each such call tries again, because the flag
     * stays false.
     */
    @Override
    public BookMetaInfo getMetaInfo() {
        if (!opfParsed) {
            loadOpfMetadata();
        }
        return bookMetaInfo;
    }

    /**
     * Closes the book file; release calls this directly to do so.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (bookFile != null)
            bookFile.close();
    }

    @Override
    public String getChapterText(TOCItem tocItem) throws Exception {
        return readText(tocItem.contentSrc);
    }

    /**
     * Looks up the path the same way readChapter does, but returns null instead of throwing when
     * the item or its block id is missing. Each line is read without its line terminator, "<p>" is
     * removed and "</p>" becomes a newline, so "<p>a</p><p>b</p>" becomes "a\nb\n". The bytes are
     * decoded with the platform default charset.
     */
    @Override
    public String readText(String chapterName) throws Exception {
        Objects.requireNonNull(chapterName, "传入参数chapterName为null");
        String tag = null;
        String nextTag = null;
        /**
         * 返回数据
         */
        String context = null;
        InputStream is = null;

        if (!dataBlocksLoaded) {
            loadDataBlocks();
        }

        int pos = chapterName.lastIndexOf("#");
        if (pos != -1) {
            tag = chapterName.substring(pos + 1);
            // 获取下一个标签
            String nextName = tag.substring(8);
            nextTag = "bookmark" + (Integer.valueOf(nextName).intValue() + 1);
            // 构造书签标签
            tag = "<a name=\"" + tag + "\" />";
            nextTag = "<a name=\"" + nextTag + "\" />";
            chapterName = chapterName.substring(0, pos);
        }

        DataBlockItem dataBlockItem = dataBlockParser.getHandler().getItem(chapterName);
        if (dataBlockItem == null) {//去掉开头的'/'再找
            dataBlockItem = dataBlockParser.getHandler().getItem(chapterName.substring(1));
        }

        if (dataBlockItem != null && dataBlockItem.getBlockId() != null) {
            if (dataBlockItem.getBlockId().equals("")) {
                return null;
            }
        } else {
            return null;
        }

        /**
         * 清除所有datablock
         */
        Hashtable<Short, DataBlock> table = dataIndexBlock.getDataBlocks();
        for (Map.Entry<Short, DataBlock> entry : table.entrySet()) {
            entry.getValue().clear();
        }

        /**
         * 查找到目标
         */
        DataBlock db = table.get(Short.valueOf(dataBlockItem.getBlockId()));
        //读取内容数据
        try {
            bookFile.seek(db.getIndexResource().getOffset());
            db.read(bookFile, drmDecrypt);
            Resource resource = db.getByName(chapterName);
            is = resource.getContent();
        } catch (Exception e) {
            throw e;
        }


        if (tag != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is), 8192);
            StringBuffer sb = new StringBuffer();
            String line = null;
            try {
                while ((line = br.readLine()) != null) {
                    // 读取文本删除一些无意义的标签
                    line = line.replaceAll("<p>", "");
                    line = line.replaceAll("</p>", "\n");
                    sb.append(line);
                }
            } catch (IOException e) {
            }
            // With a bookmark, the text runs from just after the tag to the next tag, else to
            // "</body>", else to the end. If the tag itself is not found, null is returned.
            int pos1 = sb.indexOf(tag);
            if (pos1 != -1) {
                int pos2 = sb.indexOf(nextTag);
                if (pos2 == -1)
                    pos2 = sb.indexOf("</body>");
                if (pos2 == -1)
                    pos2 = sb.length();
                context = sb.substring(pos1 + tag.length(), pos2);
            }
        } else {
            BufferedReader br = new BufferedReader(new InputStreamReader(is), 8192);
            StringBuffer sb = new StringBuffer();
            String line = null;
            try {
                while ((line = br.readLine()) != null) {
                    // 读取文本删除一些无意义的标签
                    line = line.replaceAll("<p>", "");
                    line = line.replaceAll("</p>", "\n");
                    sb.append(line);
                }
            } catch (IOException e) {
            }
            // Without a bookmark, the text between the '>' of the opening body tag and "</body>"
            // is returned. A body with no closing tag gives null, and text with no "<body" at all
            // is returned whole.
            int pos1 = sb.indexOf("<body");
            if (pos1 != -1) {
                pos1 = sb.indexOf(">", pos1);
                if (pos1 != -1) {
                    int pos2 = sb.indexOf("</body>");
                    if (pos2 != -1) {
                        context = sb.substring(pos1 + 1, pos2);
                    }
                }
            } else {
                context = sb.toString();
                return context;
            }
        }
        return context;
    }

    /**
     * Returns null when DataBlock.xml has no entry or an empty block id for the path. Otherwise it
     * clears all cached blocks and reads and decrypts only the block that holds the path, then
     * returns the named resource's content.
     */
    @Override
    public InputStream openResource(String path) throws Exception {
        Objects.requireNonNull(path, "传入参数fileName为null");
        if (!dataBlocksLoaded) {
            loadDataBlocks();
        }
        DataBlockItem dataBlockItem = dataBlockParser.getHandler().getItem(path);
        if (dataBlockItem == null) {//去掉开头的'/'再找
            dataBlockItem = dataBlockParser.getHandler().getItem(path.substring(1));
        }

        if (dataBlockItem != null && dataBlockItem.getBlockId() != null) {
            if (dataBlockItem.getBlockId().equals("")) {
                return null;
            }
        } else {
            return null;
        }

        /**
         * 清除所有datablock
         */
        Hashtable<Short, DataBlock> table = dataIndexBlock.getDataBlocks();
        for (Map.Entry<Short, DataBlock> entry : table.entrySet()) {
            entry.getValue().clear();
        }

        /**
         * 查找到目标
         */
        DataBlock db = table.get(Short.valueOf(dataBlockItem.getBlockId()));

        //读取内容数据
        try {
            bookFile.seek(db.getIndexResource().getOffset());
            db.read(bookFile, drmDecrypt);
            Resource resource = db.getByName(path);
            return resource.getContent();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Throws when the table of contents could not be loaded and no earlier load has filled
     * chapterNames.
     */
    @Override
    public String[] getTocNames() throws TocItemNotFoundException {
        if (!tocParsed) {
            loadToc();
        }
        if (chapterNames == null) {
            throw new TocItemNotFoundException("该电子书格式有误，目录不存在");
        }
        return chapterNames;
    }

    /**
     * Never returns null from the loader: the field starts as an empty list, and a failed parse
     * can leave it as the parser's empty list.
     */
    @Override
    public ArrayList<TOCItem> getTocItems() {
        if (!tocParsed) {
            loadToc();
        }
        return tocItems;
    }

    /**
     * Also sets the inherited enabled field back to true. The open file handle and the cached
     * content key are left as they are; openBookFile closes the old handle on the next open.
     */
    @Override
    public void parse2() {	// 重置所有解析标志
        fileOpened = false;
        metaInfoBlockLoaded = false;
        opfParsed = false;
        coverLoaded = false;
        tocParsed = false;
        dataBlocksLoaded = false;
        enabled = true;
    }

    /**
     * Clears the parsed structures, closes the file through finalize and then asks the JVM to run
     * garbage collection. The loading flags are not reset here; openBook resets them through
     * parse2.
     */
    @Override
    public void release() {
        if (tocItems != null)
            tocItems.clear();
        if (formatDescBlock != null)
            formatDescBlock.clear();
        if (metaInfoBlock != null)
            metaInfoBlock.clear();
        if (dataIndexBlock != null)
            dataIndexBlock.clear();
        chapterNames = null;
        try {
            this.finalize();
        } catch (Throwable ex) {
        }
        System.gc();
    }

    /**
     * Returns true without checking the file.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
