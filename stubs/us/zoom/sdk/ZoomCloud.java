// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: its calls to the meeting cloud, at the
// setting zhumu.url (the stand-in server on this machine) or else the web domain it was initialised with.
package us.zoom.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class ZoomCloud {

    /**
     * The cloud's answer on the main thread: the body with error 0, or the refusal's code (-1: not reached).
     */
    interface Answer {
        void onAnswer(JsonElement body, int error);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "zoom-cloud");
        thread.setDaemon(true);
        return thread;
    });

    private ZoomCloud() {
    }

    static void call(String domain, String path, Map<String, String> fields, Answer answer) {
        Handler main = new Handler(Looper.getMainLooper());
        String base = System.getProperty("zhumu.url", "https://" + domain + "/");
        EXECUTOR.execute(() -> {
            FormBody.Builder form = new FormBody.Builder();
            fields.forEach((name, value) -> form.add(name, value == null ? "" : value));
            JsonElement body;
            int error;
            try (Response response = CLIENT.newCall(new Request.Builder().url(base + path).post(form.build()).build())
                    .execute()) {
                body = JsonParser.parseString(response.body().string());
                error = body.isJsonObject() && body.getAsJsonObject().has("error")
                        ? body.getAsJsonObject().getAsJsonObject("error").get("code").getAsInt() : 0;
            } catch (Exception e) {
                body = null;
                error = -1;
            }
            JsonElement result = body;
            int code = error;
            main.post(() -> answer.onAnswer(result, code));
        });
    }
}
