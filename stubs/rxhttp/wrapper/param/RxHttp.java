// Stand-in for rxhttp.wrapper.param.RxHttp, the class the RxHttp library's annotation processor generates
// (com.github.liujingxing.rxhttp, not served by any registry). It does the same work on OkHttp and RxJava:
// GET and multipart form POST requests with headers and files, upload and download progress, the answer parsed
// with Gson or written to a file. Only the members this project calls are here.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rxhttp.wrapper.entity.Progress;

public class RxHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final MultipartBody.Builder form;
    private final Headers.Builder headers = new Headers.Builder();
    private Scheduler progressScheduler;
    private Consumer<Progress> progressConsumer;

    private RxHttp(String url, boolean isForm) {
        this.url = url;
        this.form = isForm ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, false);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url, true);
    }

    public RxHttp addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public RxHttp addFile(String key, String fileName, File file) {
        form.addFormDataPart(key, fileName, RequestBody.create(file, MediaType.parse("application/octet-stream")));
        return this;
    }

    /**
     * The consumer gets the upload progress on the given scheduler.
     */
    public RxHttp upload(Scheduler scheduler, Consumer<Progress> progress) {
        progressScheduler = scheduler;
        progressConsumer = progress;
        return this;
    }

    /**
     * Runs the request on the io scheduler and parses the answer's body into the given type.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = execute()) {
                return new Gson().fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Downloads the answer's body into destPath and emits that path; the consumer gets the progress on the given
     * scheduler. A failed download leaves no file behind.
     */
    public Observable<String> asDownload(String destPath, Scheduler scheduler, Consumer<Progress> progress) {
        progressScheduler = scheduler;
        progressConsumer = progress;
        return Observable.fromCallable(() -> {
            File dest = new File(destPath);
            try (Response response = execute()) {
                ResponseBody body = response.body();
                long total = body.contentLength();
                if (dest.getParentFile() != null) {
                    dest.getParentFile().mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(dest.toPath())) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        report(done, total);
                    }
                }
            } catch (IOException e) {
                dest.delete();
                throw e;
            }
            return destPath;
        }).subscribeOn(Schedulers.io());
    }

    private Response execute() throws IOException {
        Request.Builder request = new Request.Builder().url(url).headers(headers.build());
        if (form != null) {
            request.post(new CountingBody(form.build()));
        }
        Response response = CLIENT.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return response;
    }

    private int lastPercent = -1;

    private void report(long done, long total) {
        Progress progress = new Progress(done, total);
        if (progressConsumer == null || progress.getProgress() == lastPercent) {
            return;
        }
        lastPercent = progress.getProgress();
        Consumer<Progress> consumer = progressConsumer;
        progressScheduler.scheduleDirect(() -> {
            try {
                consumer.accept(progress);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * A request body that reports how much of it has been written.
     */
    private class CountingBody extends RequestBody {
        private final RequestBody body;

        CountingBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    report(done, total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
