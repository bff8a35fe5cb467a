/*
 * Loads a book, its chapter list and its reading record, and turns chapter content into pages for
 * the reader view. loadBookInfo chains three steps: it takes a preset or fetched book, then a
 * given, local CEB or remote chapter list, then the saved record. A failure anywhere in that chain
 * is replaced by the last saved record or a fresh one. Chapter pages come from the opened CEB file
 * when the book's download status is non-zero, otherwise from the chapter-content API parsed from
 * HTML, and the view then paginates them. The book, chapters, record and CEB plugin are kept as
 * shared fields across calls.
 */
package com.norsavik.android.reader.ui;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.libreader.readerview.bean.Book;
import com.norsavik.android.libreader.readerview.element.BookChapterData;
import com.norsavik.android.libreader.readerview.element.BookPageData;
import com.norsavik.android.reader.db.BookDigestsAndNoteManager;
import com.norsavik.android.reader.db.BookDownloadManager;
import com.norsavik.android.reader.format.ceb.CEBPlugin;
import com.norsavik.android.reader.format.ceb.TOCItem;
import com.norsavik.android.reader.model.bean.BookChapterBean;
import com.norsavik.android.reader.model.bean.BookContentBean;
import com.norsavik.android.reader.model.bean.BookInfoBean;
import com.norsavik.android.reader.model.bean.RecordBean;
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;
import com.norsavik.android.reader.utils.DataConvertUtils;
import com.norsavik.android.reader.utils.HtmlParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BookReaderPresenter extends RxPresenter<BookReaderContract.View>
        implements BookReaderContract.Presenter {


    /**
     * Set by loadBookInfo; getRecord dereferences it, so loadBookInfo must have set it first.
     */
    private Book book;
    /**
     * Cached reading record, filled by loadBookInfo, getRecord and saveRecord.
     */
    private RecordBean record;
    private List<BookChapterBean> chapters;
    /**
     * Created and opened by the first openCebPlugin call and kept afterwards; later calls do not
     * open another file.
     */
    private CEBPlugin cebPlugin;

    /**
     * Builds the page stream for one chapter. isNextPre is both the value passed to the plugin's
     * readChapter and the index stamped on the chapter data, while chapterId is only stamped.
     */
    private Observable<List<BookPageData>> loadChapterPages(
            Book book, final long chapterId, final int isNextPre) {
        return Observable.just(book)
                .flatMap(new Function<Book, ObservableSource<BookChapterData>>() {
                    @Override
                    public ObservableSource<BookChapterData> apply(Book book) throws Exception {
                        // A non-zero download status means the local CEB file is tried first.
                        if (book.getDownloadStatus() != 0) {
                            try {
                                openCebPlugin(book.getDrm(), book.getPath());
                                BookChapterData chapterData = cebPlugin.readChapter(isNextPre);
                                // A null chapter or any exception falls through to the network
                                // fetch below, so a failed local read does not end the stream.
                                if (null != chapterData) {
                                    chapterData.setAuthor(book.getAuthorName());
                                    chapterData.setBookId(book.getBookId());
                                    chapterData.setBookName(book.getBookName());
                                    chapterData.setLogoUrl(book.getLogoUrl());
                                    chapterData.setChapterId(chapterId);
                                    chapterData.setChapterIndex(isNextPre);
                                    return Observable.just(chapterData);
                                }
                            } catch (Exception e1) {
                                ZQLogger.d(e1.getMessage());
                            }

                        }

                        return fetchChapterContent(book, chapterId, isNextPre);
                    }
                })
                .map(new Function<BookChapterData, List<BookPageData>>() {
                    @Override
                    public List<BookPageData> apply(BookChapterData chapterData) throws Exception {
                        // The view paginates each chapter inside this stream, so subscribers
                        // receive pages, not chapter data.
                        return view.paginateChapter(chapterData);
                    }
                }).compose(RxUtils.ioToMainTransformer());
    }


    /**
     * Fetches one chapter over the API, unwraps the response and parses its HTML into chapter
     * data. Here the chapter id and name come from the response rather than from the argument.
     */
    private Observable<BookChapterData> fetchChapterContent(
            final Book book, long chapterId, final int chapterIndex) {
        return ReaderRetrofitHelper.getInstance()
                .getReaderApis()
                .getBookChapterContent(book.getBookId(), chapterId)
                .compose(RxUtils.<BookContentBean>unwrapApiResponse())
                .map(new Function<BookContentBean, BookChapterData>() {
                    @Override
                    public BookChapterData apply(@NonNull BookContentBean bookContentBean) throws Exception {
                        BookChapterData chapterData = HtmlParser.parseChapter(bookContentBean.getChapterContent());
                        if (null != chapterData) {
                            chapterData.setAuthor(book.getAuthorName());
                            chapterData.setBookId(book.getBookId());
                            chapterData.setBookName(book.getBookName());
                            chapterData.setLogoUrl(book.getLogoUrl());
                            chapterData.setChapterName(bookContentBean.getChapterName());
                            chapterData.setChapterId(bookContentBean.getChapterId());
                            chapterData.setChapterIndex(chapterIndex);
                        }
                        // A null parse result is returned unchanged. RxJava 2 rejects a null from
                        // map with a NullPointerException error, which subscribers then receive
                        // through onNetworkError.
                        return chapterData;
                    }
                });
    }


    /**
     * 1.如果是ceb格式,那么从本地文件读取目录
     * 2.不是ceb或目录为空，那么从网络请求。
     */
    private ObservableSource<List<BookChapterBean>> fetchChapterList(Book book) {

        // A null book becomes an error signal; the Callable supplies the exception when the stream
        // is subscribed.
        if (null == book) {
            return Observable.error(new Callable<NullPointerException>() {
                @Override
                public NullPointerException call() throws Exception {
                    //因为不允许为null,必须返回一个对象。
                    return new NullPointerException();
                }
            });
        }
        if (book.getDownloadStatus() != 0) {
            openCebPlugin(book.getDrm(), book.getPath()); //已经开启过的话不会重新开启。
            List<TOCItem> tocItemList = cebPlugin.getTocItems();
            // A missing or empty table of contents falls back to the server's chapter list.
            if (null == tocItemList || tocItemList.size() == 0) {
                return fetchRemoteChapterList(book);
            } else {
                List<BookChapterBean> chapterBeanList = new ArrayList<>();
                // Copies each table-of-contents entry into a chapter bean in the same order,
                // keeping its volume id and label.
                for (int i = 0; i < tocItemList.size(); i++) {
                    TOCItem item = tocItemList.get(i);

                    BookChapterBean chapterBean = new BookChapterBean();
                    chapterBean.chapterId = item.getId();
                    chapterBean.chapterName = item.getNavLabel();
                    chapterBean.volumeId = item.getVolumeId();
                    chapterBean.volumeName = item.getVolumeLabel();

                    chapterBeanList.add(chapterBean);
                }

                return Observable.just(chapterBeanList);
            }

        } else {
            return fetchRemoteChapterList(book);
        }
    }


    private ObservableSource<List<BookChapterBean>> fetchRemoteChapterList(Book book) {
        return ReaderRetrofitHelper.getInstance()
                .getReaderApis()
                .getBookChapterList(book.getBookId())
                .compose(RxUtils.<List<BookChapterBean>>unwrapApiResponse());
    }

    /**
     * Does nothing once a plugin exists, so the drm and path of later calls are ignored.
     */
    private void openCebPlugin(String drm, String cebPath) {
        if (null == cebPlugin) {
            CEBPlugin plugin = new CEBPlugin();
            plugin.openBook(drm, cebPath);
            cebPlugin = plugin;
        }
    }

    /**
     * 获取书籍的基本信息
     */
    private ObservableSource<Book> fetchBook(final long bookId) {
        // An id of -1 becomes an error without any network call; in loadBookInfo it ends in the
        // record fallback.
        if (-1 == bookId) {
            return Observable.error(new Callable<NullPointerException>() {
                            @Override
                            public NullPointerException call() throws Exception {
                                //因为不允许为null,必须返回一个对象。
                                return new NullPointerException();
                            }
                        }
            );
        } else {
            return ReaderRetrofitHelper.getInstance()
                    .getReaderApis()
                    .getBookInfo(bookId)
                    .compose(RxUtils.<BookInfoBean>unwrapApiResponse())
                    .map(new Function<BookInfoBean, Book>() {
                        @Override
                        public Book apply(@NonNull BookInfoBean bookInfoBean) throws Exception {
                            return DataConvertUtils.toBook(bookInfoBean);
                        }
                    })
                    .onErrorReturn(new Function<Throwable, Book>() {
                        @Override
                        public Book apply(Throwable throwable) throws Exception {
                            return BookDownloadManager.getInstance().getBook(bookId);
                        }
                    });
        }
    }

    @Override
    public void loadChapterPages(final Book book,
                                 long chapterId,
                                 final boolean isCurrent,
                                 final int action,
                                 final boolean isError) {
        // The subscription is handed to addDisposable. Pages go to showPages, and any error goes
        // to onNetworkError.
        addDisposable(loadChapterPages(book, chapterId, action)
                .subscribe(new Consumer<List<BookPageData>>() {
                    @Override
                    public void accept(@NonNull List<BookPageData> bookPageDataList) throws Exception {
                        view.showPages(bookPageDataList, isCurrent, action, isError);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }


    @Override
    public RecordBean getRecord() {
        // The first call reads the last saved record for the current book and caches it. If none
        // is found, the field stays null and the next call queries again.
        if (null != record) {
            return record;
        } else {
            record = BookDigestsAndNoteManager.getInstance().getLastRecord(book.getBookId());
            return record;
        }
    }

    @Override
    public void loadBookInfo(final long bookId, final Book presetBook, final List<BookChapterBean> chapterList) {

        addDisposable(Observable.just(bookId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<Book>>() {
                    @Override
                    public ObservableSource<Book> apply(Long aLong) {
                        // The book field is assigned here and again in the next step, so both
                        // branches leave it set.
                        if (null != presetBook) {
                            BookReaderPresenter.this.book = presetBook;
                            return Observable.just(presetBook);
                        } else {
                            return fetchBook(aLong);
                        }

                    }
                })

                .flatMap(new Function<Book, ObservableSource<List<BookChapterBean>>>() {
                    @Override
                    public ObservableSource<List<BookChapterBean>> apply(@NonNull Book book) {
                        BookReaderPresenter.this.book = book;
                        // A chapter list passed in skips both the local and the remote fetch.
                        if (null != chapterList) {
                            BookReaderPresenter.this.chapters = chapterList;
                            return Observable.just(chapterList);
                        }
                        return fetchChapterList(book);
                    }
                })
                .flatMap(new Function<List<BookChapterBean>, ObservableSource<RecordBean>>() {
                    @Override
                    public ObservableSource<RecordBean> apply(@NonNull List<BookChapterBean> chapterList) {
                        BookReaderPresenter.this.chapters = chapterList;

                        // book here is the field set one step earlier, not a parameter.
                        return BookDigestsAndNoteManager.getInstance().getRecordObservable(book.getBookId());
                    }
                })
                .onErrorReturn(new Function<Throwable, RecordBean>() {
                    @Override
                    public RecordBean apply(Throwable throwable) throws Exception {
                        RecordBean recordBean = BookDigestsAndNoteManager.getInstance().getLastRecord(bookId);
                        if (null == recordBean) {
                            recordBean = RecordBean.newBookRecord(book);
                        }
                        return recordBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RecordBean>() {
                    @Override
                    public void accept(@NonNull RecordBean recordBean) throws Exception {
                        record = recordBean;
                        view.showBookInfo(book, chapters, record);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Reached only when the fallback above itself throws.
                        view.showLoadError();
                    }
                }));
    }

    @Override
    public void saveRecord(RecordBean recordBean) {
        // Updates the cache before persisting, so getRecord returns this record from now on.
        this.record = recordBean;
        BookDigestsAndNoteManager.getInstance().saveRecord(recordBean);
    }

    @Override
    public void reloadChapterPages(
            Book book,
            long chapterId,
            final boolean isCurrent,
            final int action,
            final boolean isError) {
        // Same load as loadChapterPages, but the pages are delivered to showAppendedPages instead
        // of showPages.
        addDisposable(loadChapterPages(book, chapterId, action)
                .subscribe(new Consumer<List<BookPageData>>() {
                    @Override
                    public void accept(@NonNull List<BookPageData> bookPageDataList) throws Exception {
                        view.showAppendedPages(bookPageDataList, isCurrent, action, isError);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }

    @Override
    public void loadChapterPagesAt(Book book, long chapterId, final int globalPosition, final int fromStart) {
        // globalPosition is also the loader's chapter argument: with 3, readChapter receives 3 and
        // the chapter data gets index 3. fromStart is only passed on to showPagesAt.
        addDisposable(loadChapterPages(book, chapterId, globalPosition)
                .subscribe(new Consumer<List<BookPageData>>() {
                    @Override
                    public void accept(@NonNull List<BookPageData> bookPageDataList) throws Exception {
                        view.showPagesAt(bookPageDataList, globalPosition, fromStart);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));
    }
}
