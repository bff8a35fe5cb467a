// Stand-in for the iFlytek speech SDK (MSC), which no registry serves and whose engine can't run here. It makes no
// sound: it walks the given text sentence by sentence on the main thread, at a pace set by the "speed" parameter,
// and reports begin, the progress of each sentence and completion to the listener, as the engine does.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is buffered or played, so onBufferProgress and onEvent are never called. startSpeaking
 * always returns 0 here, where the engine returns an error code when a synthesis fails to start.
 */
public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private String text;
    private SynthesizerListener listener;
    private int position;
    private boolean speaking;
    private boolean paused;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            // Init always reports 0, the success code, whereas the engine's init can report an
            // error code.
            synthesizer.handler.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        handler.removeCallbacksAndMessages(null);
        this.text = text == null ? "" : text;
        this.listener = listener;
        position = 0;
        speaking = true;
        paused = false;
        handler.post(() -> {
            listener.onSpeakBegin();
            next();
        });
        return 0;
    }

    private void next() {
        if (!speaking || paused) {
            return;
        }
        if (position >= text.length()) {
            speaking = false;
            listener.onCompleted(null);
            return;
        }
        int end = position;
        while (end < text.length() && "。！？；，.!?;,\n".indexOf(text.charAt(end)) < 0) {
            end++;
        }
        end = Math.min(end + 1, text.length());
        int begin = position;
        position = end;
        listener.onSpeakProgress(end * 100 / Math.max(1, text.length()), begin, end);
        int speed = 50;
        try {
            speed = Math.max(1, Integer.parseInt(params.get("speed")));
        } catch (Exception ignored) {
        }
        handler.postDelayed(this::next, (end - begin) * 10000L / speed / 20);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            handler.removeCallbacksAndMessages(null);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            listener.onSpeakResumed();
            handler.post(this::next);
        }
    }

    public void stopSpeaking() {
        speaking = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
