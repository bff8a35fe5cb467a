/*
 * Fetches a book's DRM ticket over the network and streams it into a file in the book directory,
 * and also offers a retry transformer for other streams. The constructor sets up the base Retrofit
 * state, a DownloadApi service and the directory path. downloadDrmBook depends on that path,
 * requests the ticket through the shared ReaderRetrofitHelper, copies the body on an IO thread,
 * and logs either the saved file's path or the error on the main thread.
 */
package com.norsavik.android.reader.singleton;

import android.content.Context;
import android.util.Log;

import com.norsavik.android.core.download.DownloadApi;
import com.norsavik.android.libarch.model.BaseRetrofitHelper;
import com.norsavik.android.libarch.utils.FileUtils;
import com.norsavik.android.libnet.http.HttpUtils;
import com.norsavik.android.reader.model.http.ReaderRetrofitHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Response;

public class DownloadHelper extends BaseRetrofitHelper {

    private int retryCount = 3;
    private DownloadApi downloadApi;
    private String downloadDir;

    /**
     * The directory is resolved once here, so every file written later by this helper lands in the
     * same folder.
     */
    public DownloadHelper(Context context) {
        super.init();
        downloadApi = getApiService(HttpUtils.norsavik_url, DownloadApi.class);
        downloadDir = FileUtils.getBookDirPath(context);
    }

    /**
     * 下载书籍的drm票据并保存到文件
     * @param bookId
     */
    public void downloadDrmBook(final long bookId) {
        ReaderRetrofitHelper.getInstance()
            .getReaderApis()
            .getDrmTicket(bookId)
            .map(new Function<Response<ResponseBody>, File>() {
                @Override
                public File apply(Response<ResponseBody> responseBodyResponse) throws Exception {
                    // Each book's ticket has its own file, bookId + ".drm", next to its ".ceb".
                    File drmFile = new File(downloadDir + File.separator + bookId + ".drm");
                    ResponseBody responseBody = responseBodyResponse.body();
                    // A missing body becomes an exception, which skips the copy and reaches the
                    // error consumer below instead of producing a file.
                    if (responseBody == null) {
                        throw new RuntimeException("Response body is NULL");
                    }
                    responseBody.contentLength();
                    BufferedSink sink = Okio.buffer(Okio.sink(drmFile));
                    Buffer sinkBuffer = sink.buffer();
                    Source source = responseBody.source();
                    try {
                        try {
                            // Each read pulls up to 8 KiB straight into the sink's buffer.
                            // emitCompleteSegments then writes the full segments to the file,
                            // which keeps memory bounded. The last partial segment is written when
                            // the sink is closed.
                            while (source.read(sinkBuffer, 8 * 1024) != -1) {
                                sink.emitCompleteSegments();
                            }
                        } finally {
                            source.close();
                        }
                    } finally {
                        sink.close();
                    }
                    return drmFile;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    Log.e("download", file.getAbsolutePath());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e("download", throwable.getMessage());
                }
            });
    }

    /**
     * 失败时最多重试指定次数的转换器
     * @param maxRetries
     * @param <U>
     * @return
     */
    public <U> ObservableTransformer<U, U> retryTransformer(final int maxRetries) {
        return new ObservableTransformer<U, U>() {
            @Override
            public ObservableSource<U> apply(Observable<U> upstream) {
                return upstream.retry(new BiPredicate<Integer, Throwable>() {
                    @Override
                    public boolean test(Integer aLong, Throwable throwable) throws Exception {
                        // RxJava passes a count that starts at 1 on the first failure. With
                        // maxRetries 3, failures 1 to 3 resubscribe, and the fourth failure, with
                        // count 4, passes its error downstream, so there are at most three
                        // retries.
                        return aLong < maxRetries + 1;
                    }
                });
            }
        };
    }
}
