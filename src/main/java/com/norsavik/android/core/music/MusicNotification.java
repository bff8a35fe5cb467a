/*
 * Builds and posts the media playback notification for MusicService, using a channel-based
 * platform builder from Android O and a NotificationCompat builder below it. attachService must
 * run first, since both builders read the stored service and activity class. It registers
 * actionReceiver for the five button actions, which forwards them to MusicPlayerManager, and a
 * playback listener that reloads the song's cover on an io thread and reposts the notification
 * under one fixed id. Each button is a broadcast PendingIntent carrying one of the action strings.
 */
package com.norsavik.android.core.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.norsavik.android.core.CoreSdkApp;
import com.norsavik.android.core.R;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.libarch.utils.BitmapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class MusicNotification {


    /**
     * One fixed id, so each notify replaces the notification already shown.
     */
    public static final int NOTIFICATION_ID = 1101013;

    private static NotificationManager notificationManager;
    public static final int REQUEST_CODE = 200;
    public static final String CHANNEL_ID = "channel_music";
    public static final String CHANNEL_NAME = "channel_name_music";

    /**
     * Sent as broadcasts with only an action set; actionReceiver, registered in attachService,
     * receives them.
     */
    public static final String ACTION_PLAY = "sfreader.play";
    public static final String ACTION_PAUSE = "sfreader.pause";
    public static final String ACTION_NEXT = "sfreader.next";
    public static final String ACTION_PREV = "sfreader.prev";
    public static final String ACTION_STOP = "sfreader.stop";

    private static volatile NotificationCompat.Builder notificationBuilder;
    private static volatile MusicService musicService;
    /**
     * Holds the latest cover load so a newer update can dispose it before it posts a stale
     * notification.
     */
    private static volatile Disposable artworkDisposable;
    private static Class<?> activityClass;

    /**
     * Low importance keeps the notification silent; all pending intents share REQUEST_CODE but
     * differ in action or target, so each remains a distinct PendingIntent.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification.Builder buildChannelNotification(Song currentSong, Bitmap bitmap) {
        if (currentSong == null) {
            currentSong = createPlaceholderSong();
        }

        // Creating a channel with an existing id does not add a second one, so doing this on every
        // build is harmless.
        final NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        getNotificationManager().createNotificationChannel(notificationChannel);


        final PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_STOP), PendingIntent.FLAG_CANCEL_CURRENT);

        final Notification.Builder notificationBuilder = new Notification.Builder(CoreSdkApp.Companion.getInstance().getContext(), CHANNEL_ID)
                .setContentTitle(currentSong.getTitle())
                .setContentText(currentSong.getAlbumName())
                .setSubText(currentSong.getArtistName())
                .setDeleteIntent(pendingCancelIntent)
                .setLargeIcon(bitmap)
                .setShowWhen(false)
                .setProgress(100, 50, true)
                .setContentIntent(PendingIntent.getActivity(musicService, REQUEST_CODE, new Intent(musicService, activityClass), PendingIntent.FLAG_CANCEL_CURRENT))
                .setSmallIcon(R.mipmap.ic_launcher);

        // Actions are added in the order previous, play or pause, next, which are the indices 0, 1
        // and 2 shown in the compact view.
        notificationBuilder.setActions(
                new Notification.Action(
                        R.drawable.ic_play_skip_previous,
                        musicService.getString(R.string.music_previous),
                        PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_PREV), PendingIntent.FLAG_CANCEL_CURRENT)),
                musicService.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING ? new Notification.Action(
                        R.drawable.ic_pause,
                        musicService.getString(R.string.music_pause),
                        PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_PAUSE), PendingIntent.FLAG_CANCEL_CURRENT)) :
                        new Notification.Action(
                                R.drawable.ic_play,
                                musicService.getString(R.string.music_play),
                                PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_PLAY), PendingIntent.FLAG_CANCEL_CURRENT)),
                new Notification.Action(
                        R.drawable.ic_play_skip_next,
                        musicService.getString(R.string.music_next),
                        PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_NEXT), PendingIntent.FLAG_CANCEL_CURRENT))
        );

        notificationBuilder.setStyle(new Notification.MediaStyle()
                .setShowActionsInCompactView(0, 1, 2));

        return notificationBuilder;
    }


    private static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) CoreSdkApp.Companion.getInstance().getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    //    Builds the initial notification
    static Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return buildChannelNotification(MusicPlayerManager.getInstance().getCurrentSong(), null).build();
        } else {
            return buildCompatNotification(MusicPlayerManager.getInstance().getCurrentSong(), null).build();
        }
    }


    /**
     * Like the channel builder but for older platforms: max priority, public visibility and a
     * media style tied to the service's media session token.
     */
    public static NotificationCompat.Builder buildCompatNotification(Song currentSong, Bitmap bitmap) {
        if (currentSong == null) {
            currentSong = createPlaceholderSong();
        }

        // Sent both when the notification is dismissed and from the media style's cancel button,
        // and handled as a stop.
        final PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_STOP), PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(CoreSdkApp.Companion.getInstance().getContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(currentSong.getTitle())
                .setContentText(currentSong.getAlbumName())
                .setSubText(currentSong.getArtistName())
                .setLargeIcon(bitmap)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDeleteIntent(pendingCancelIntent)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(musicService, REQUEST_CODE, new Intent(musicService, activityClass), PendingIntent.FLAG_CANCEL_CURRENT))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setShowWhen(false);
        // clear the actions
        notificationBuilder.mActions.clear();

        notificationBuilder.addAction(
                R.drawable.ic_play_skip_previous,
                musicService.getString(R.string.music_previous),
                PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_PREV), PendingIntent.FLAG_CANCEL_CURRENT));
        // The middle action is chosen from the playback state just as in the channel builder,
        // keeping index 1 for play or pause.
        if (musicService.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING) {
            notificationBuilder.addAction(
                    R.drawable.ic_pause,
                    musicService.getString(R.string.music_pause),
                    PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_PAUSE), PendingIntent.FLAG_CANCEL_CURRENT));
        } else {
            notificationBuilder.addAction(
                    R.drawable.ic_play,
                    musicService.getString(R.string.music_play),
                    PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_PLAY), PendingIntent.FLAG_CANCEL_CURRENT));
        }
        notificationBuilder.addAction(
                R.drawable.ic_play_skip_next,
                musicService.getString(R.string.music_next),
                PendingIntent.getBroadcast(musicService, REQUEST_CODE, new Intent(ACTION_NEXT), PendingIntent.FLAG_CANCEL_CURRENT));
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        notificationBuilder.setStyle(style
                .setShowActionsInCompactView(0, 1, 2)
                .setMediaSession(musicService.getMediaSession().getSessionToken())
                .setCancelButtonIntent(pendingCancelIntent)
        );
        return notificationBuilder;
    }

    /**
     * Fills title, artist and album with the app name so a notification can be built when no song
     * is current.
     */
    private static Song createPlaceholderSong() {
        Song placeholder = new Song();
        placeholder.setTitle(getAppResources().getString(R.string.app_name));
        placeholder.setArtistName(getAppResources().getString(R.string.app_name));
        placeholder.setAlbumName(getAppResources().getString(R.string.app_name));
        return placeholder;
    }

    private static Resources getAppResources() {
        return CoreSdkApp.Companion.getInstance().getContext().getResources();
    }


    /**
     * Must be called before any notification is built. The listener ignores song changes and
     * reposts only on playback states other than none and stopped, so stopping leaves the last
     * notification as posted.
     */
    public static void attachService(MusicService service, Class<?> mActivityClass) {
        MusicNotification.activityClass = mActivityClass;
        MusicNotification.musicService = service;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY);
        intentFilter.addAction(ACTION_PAUSE);
        intentFilter.addAction(ACTION_NEXT);
        intentFilter.addAction(ACTION_PREV);
        intentFilter.addAction(ACTION_STOP);
        musicService.registerReceiver(actionReceiver, intentFilter);

        MusicPlayerManager.getInstance().registerListener(new OnSongChangedListener() {
            @Override
            public void onSongChanged(Song song) {

            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
                if (playbackState.getState() != PlaybackStateCompat.STATE_NONE &&
                        playbackState.getState() != PlaybackStateCompat.STATE_STOPPED) {
                    updateNotification(musicService.getApplicationContext());
                }
            }
        });
    }

    /**
     * Disposes any earlier artwork load so only the newest song is posted. Glide's get blocks
     * while loading a 96 dp square cover. If that load fails, the notification is posted
     * without a cover.
     */
    private static void updateNotification(final Context context) {
        final Song currentSong = MusicPlayerManager.getInstance().getCurrentSong();
        // Falls back to the placeholder song when nothing is current, so the builders always
        // receive a song.
        final Song song = currentSong != null ? currentSong : createPlaceholderSong();

        if (artworkDisposable != null && !artworkDisposable.isDisposed()) {
            artworkDisposable.dispose();
        }

        // The blocking Glide call runs on an io thread, and posting happens back on the main
        // thread.
        artworkDisposable = Observable.just(song)
                .subscribeOn(Schedulers.io())
                .map(new Function<Song, Bitmap>() {
                    @Override
                    public Bitmap apply(@io.reactivex.annotations.NonNull Song selectedSong) throws Exception {
                        return Glide.with(CoreSdkApp.Companion.getInstance().getContext())
                                .asBitmap()
                                .load(selectedSong.getCoverUrl())
                                .submit(BitmapUtils.dpToPx(context, 96), BitmapUtils.dpToPx(context, 96))
                                .get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Bitmap bitmap) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getNotificationManager().notify(NOTIFICATION_ID, buildChannelNotification(song, bitmap).build());
                        } else {
                            getNotificationManager().notify(NOTIFICATION_ID, buildCompatNotification(song, bitmap).build());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                        // Posts the same notification without a cover, so a failed or missing
                        // cover still updates the text and buttons.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getNotificationManager().notify(NOTIFICATION_ID, buildChannelNotification(song, null).build());
                        } else {
                            getNotificationManager().notify(NOTIFICATION_ID, buildCompatNotification(song, null).build());
                        }
                    }
                });
    }

    /**
     * Receiver to handle notification actions
     */
    public static final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        // Maps each action string to a MusicPlayerManager call; unknown actions are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_PREV:
                    MusicPlayerManager.getInstance().playPrevious();
                    break;
                case ACTION_NEXT:
                    MusicPlayerManager.getInstance().playNext();
                    break;
                case ACTION_PAUSE:
                    MusicPlayerManager.getInstance().pausePlayer();
                    break;
                case ACTION_PLAY:
                    MusicPlayerManager.getInstance().playCurrent();
                    break;
                // Stop pauses the player first, then stops playback through the service when one
                // is attached.
                case ACTION_STOP:
                    MusicPlayerManager.getInstance().pausePlayer();
                    if (musicService != null) {
                        musicService.stopPlayback(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
