package com.norsavik.android.libreader.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the images of a chapter (local files cached by the book plugin) off the main thread, keeps them in a
 * memory cache and hands each one to its callback on the main thread.
 */
public class AsyncImageLoader {

    public interface OnImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);
    }

    private final LruCache<String, Bitmap> cache = new LruCache<>(8);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public AsyncImageLoader(Context context) {
    }

    public Bitmap getCachedBitmap(String url) {
        return url == null ? null : cache.get(url);
    }

    public void loadImage(final String url, final OnImageLoadCallback callback) {
        if (url == null || executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            final Bitmap bitmap = BitmapFactory.decodeFile(url);
            if (bitmap == null) {
                return;
            }
            mainHandler.post(() -> {
                cache.put(url, bitmap);
                callback.onImageLoaded(bitmap);
            });
        });
    }

    public void release() {
        executor.shutdownNow();
        cache.evictAll();
    }
}
