/*
 * Keeps one shared helper that starts and binds the music service and holds the service once
 * connected; getInstance overwrites the stored context on every call, and bindMusicService uses
 * whichever context was stored last.
 */
package com.norsavik.android.core.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MediaServiceHelper {

    MusicService musicService;
    Context context;
    private static MediaServiceHelper instance = new MediaServiceHelper();

    private MediaServiceHelper() {

    }

    public static MediaServiceHelper getInstance(Context context) {
        instance.context = context;
        return instance;
    }

    public MusicService getMusicService() {
        return musicService;
    }

    /**
     * Does nothing once a service is held; until onServiceConnected runs getMusicService returns
     * null, and calls made before then each start and bind again. startService keeps the service
     * running beyond the binding.
     */
    public void bindMusicService(final Class<?> cls) {
        if (musicService == null) {
            Intent intent = new Intent(context, MusicService.class);
            ServiceConnection sc = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
                    musicService = binder.getService();
                    musicService.setActivityClass(cls);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    musicService = null;
                }
            };
            context.startService(intent);
            context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
        }
    }

}
