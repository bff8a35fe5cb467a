package com.norsavik.android.core.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.norsavik.android.core.database.bean.MusicPlaylist;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide singleton that owns one MediaPlayer, tracks audio focus and the pending-start flag,
 * and publishes playback state through the MusicService. It implements the focus and player
 * callbacks so they all land in this class and feed configMediaPlayerState.
 */
public class MusicPlayerManager
        implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "MusicPlayer";
    public static final float QUIET_VOLUME = 0.2f;
    public static final float FULL_VOLUME = 1.0f;

    /**
     * Reported by getDuration until onPrepared stores the loaded track's duration, which
     * MediaPlayer gives in milliseconds.
     */
    public static final int DEFAULT_DURATION = 3000;

    /**
     * FOCUS_DUCKED lets playback continue at QUIET_VOLUME. FOCUS_NONE pauses a playing player.
     */
    private static final int FOCUS_NONE = 0;
    private static final int FOCUS_DUCKED = 1;
    private static final int FOCUS_GAINED = 2;

    private MusicService service;

    // Current audio focus
    private int audioFocus = FOCUS_NONE;

    // Whether playback should start once the player is ready and focus allows it
    private boolean pendingPlay;

    // Where are we in the playback
    private int seekPosition;

    // The current playing song's id
    private long currentSongId = -1;

    // The duration of the currently playing song
    private int duration = DEFAULT_DURATION;

    // Songs that failed one after another since the last one prepared
    private int failedSongs;

    // Current local media player state
    private MediaPlayer mediaPlayer;

    private MediaControllerCompat mediaController;

    private Context context;

    private ArrayList<OnSongChangedListener> listeners = new ArrayList<>();

    private MusicPlaylist playlist = new MusicPlaylist();

    private AudioManager audioManager;

    private static final MusicPlayerManager INSTANCE = new MusicPlayerManager();

    private MusicPlayerManager() {
    }

    /**
     * setContext also caches the AudioManager. Both calls receive the same service object.
     */
    public static MusicPlayerManager init(MusicService service) {
        return getInstance()
                .setContext(service)
                .setService(service);
    }

    public static MusicPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only binds while no service is stored, so later calls do nothing once a service is set.
     */
    public static void initService(Context context, Class<?> cls) {
        if (getInstance().service == null) {
            MediaServiceHelper.getInstance(context).bindMusicService(cls);
            getInstance().service = MediaServiceHelper.getInstance(context).getMusicService();
        }
    }

    public void pause() {
        service.setState(PlaybackStateCompat.STATE_STOPPED);
        // Captured before releasePlayer nulls the player, because getPosition falls back to
        // seekPosition once mediaPlayer is null.
        this.seekPosition = getPosition();
        giveUpAudioFocus();
        releasePlayer(true);
        service.leaveForeground(true);
        service.shutdown();
    }

    /**
     * Unlike pause, this keeps the MediaPlayer instance and only resets it, so the next
     * prepareMediaPlayer reuses it.
     */
    public void stop() {
        if (null != getPlaylist()) {
            getPlaylist().clear();
        }
        service.setState(PlaybackStateCompat.STATE_STOPPED);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        giveUpAudioFocus();
        service.leaveForeground(false);
    }

    public AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public MusicPlayerManager setService(MusicService service) {
        this.service = service;
        return this;
    }

    public void registerListener(OnSongChangedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(OnSongChangedListener listener) {
        listeners.remove(listener);
    }

    public ArrayList<OnSongChangedListener> getListeners() {
        return listeners;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns 0 without a player, whereas getPosition returns the saved seekPosition.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return seekPosition;
    }

    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null)
            prepareMediaPlayer();
        return mediaPlayer;
    }

    public void setMediaVolume(int mediaVolume) {
        getAudioManager().setStreamVolume(
                AudioManager.STREAM_MUSIC,
                mediaVolume,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public MusicPlayerManager setContext(Context context) {
        this.context = context;
        this.audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        return this;
    }

    public MusicPlaylist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(MusicPlaylist playlist) {
        this.playlist = playlist;
    }

    public int getPlayMode() {
        return playlist == null ? 1 : playlist.getPlayType();
    }

    /**
     * Cycles 1 -> 0 -> 2 -> 1. Any other stored type is returned unchanged.
     */
    public int switchPlayMode() {
        if (playlist == null) {
            return 1;
        }
        if (playlist.getPlayType() == 1) {
            setPlayMode(0);
        } else if (playlist.getPlayType() == 0) {
            setPlayMode(2);
        } else if (playlist.getPlayType() == 2) {
            setPlayMode(1);
        }
        return playlist.getPlayType();
    }

    /**
     * Accepts only 0..2. The looping flag is applied to the current player without resetting it,
     * and playSong applies it again to each newly loaded song.
     */
    public void setPlayMode(int type) {
        if (type < 0 ||
                type > 2) {
            throw new IllegalArgumentException("incorrect type");
        }
        if (mediaPlayer == null)
            prepareMediaPlayer();
        // type 0 repeats the current song
        if (type == 0) {
            mediaPlayer.setLooping(true);
        } else
            mediaPlayer.setLooping(false);
        playlist.setPlayType(type);
    }

    public Song getCurrentSong() {
        if (playlist != null)
            return playlist.getCurrentSong();
        else return null;
    }

    public MediaSessionCompat.Token getMediaSessionToken() {
        return service.getMediaSession().getSessionToken();
    }

    public void playCurrent() {
        if (playlist != null && playlist.getCurrentSongOrFirst() != null)
            playSong(playlist.getCurrentSongOrFirst());
    }

    public void playPosition(int position) {
        /** this means we are playing current list*/
        if (playlist.isCurrentIndex(position))
            return;
        playlist.selectIndex(position);
        playSong(playlist.getCurrentSongOrFirst());
    }

    public void playPlaylist(MusicPlaylist playlist, int position) {
        // The new playlist replaces the old one before the index is selected, so position refers
        // to the new list.
        this.playlist = playlist;
        playlist.selectIndex(position);
        Song song = playlist.getCurrentSongOrFirst();
        playSong(song);
    }

    public void resume() {
        // Only a PAUSED state with a live player resumes. pausePlayer keeps the instance, which
        // makes this possible.
        if (service.getState() == PlaybackStateCompat.STATE_PAUSED && mediaPlayer != null) {
            mediaPlayer.start();
            service.setState(PlaybackStateCompat.STATE_PLAYING);
            tryToGetAudioFocus();
            service.updateNotification();
        } else {
            Log.d(TAG, "Not paused or MediaPlayer is null. Player is null: " +
                    (mediaPlayer == null));
        }
    }

    /**
     * A different song id forces a full reload from position 0. The same song while paused with a
     * player only reapplies focus state, which starts from seekPosition.
     */
    public void playSong(Song song) {
        if (song == null) return;
        // Consumed by configMediaPlayerState, which starts playback once the player is prepared
        // and focus allows it.
        pendingPlay = true;
        boolean mustRestart = (song.getId() != currentSongId);

        // If focus is not granted, audioFocus stays FOCUS_NONE and onPrepared pauses instead of
        // starting.
        tryToGetAudioFocus();
        if (mustRestart) {
            seekPosition = 0;
            currentSongId = song.getId();
        }

        if (service.getState() == PlaybackStateCompat.STATE_PAUSED &&
                !mustRestart && mediaPlayer != null) {
            configMediaPlayerState();
        } else {
            service.setState(PlaybackStateCompat.STATE_STOPPED);
            releasePlayer(false);
            try {
                prepareMediaPlayer();
                // State is PLAYING before preparation finishes. The actual start happens later in
                // onPrepared.
                service.setState(PlaybackStateCompat.STATE_PLAYING);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // a downloaded song whose file is there plays from that file, the others from their address
                Uri audioUri = song.getDownload() == 1 && FileUtils.fileExists(song.getPath())
                        ? Uri.fromFile(new File(song.getPath())) : song.getUri();

                mediaPlayer.setDataSource(this.context, audioUri);
                mediaPlayer.setLooping(getPlayMode() == 0);

                // starts preparing the media player in the background. When it's done, it will call
                // our OnPreparedListener (that is, the onPrepared() method on this class, since we set
                // the listener to 'this').
                //
                // Until the media player is prepared, we *cannot* call start() on it!
                mediaPlayer.prepareAsync();

                // Listeners are notified only on this reload path, not when a paused song is
                // merely resumed.
                for (OnSongChangedListener listener : listeners)
                    listener.onSongChanged(song);

                service.updateNotification();
            } catch (Exception ex) {
                Log.e("MusicPlayer", "playing song:", ex);
                pendingPlay = false;
                service.setState(PlaybackStateCompat.STATE_STOPPED);
                giveUpAudioFocus();
            }
        }
    }

    public void playNext() {
        // Reset here because playSong only zeros the position when the song id changes. A next
        // song with the same id would otherwise resume mid-track.
        seekPosition = 0;
        Song song = playlist.nextSong();
        playSong(song);
    }

    public void playPrevious() {
        seekPosition = 0;
        playSong(playlist.previousSong());
    }

    public void pausePlayer() {
        if (service.getState() == PlaybackStateCompat.STATE_PLAYING) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                seekPosition = mediaPlayer.getCurrentPosition();
            }
            // Passing false keeps the MediaPlayer instance, so resume and playSong can continue
            // from it.
            releasePlayer(false);
            giveUpAudioFocus();
            service.leaveForeground(false);
        }
        // Set even when not playing, so calling this from any state ends in PAUSED.
        service.setState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * The REWINDING or FAST_FORWARDING state marks a seek in flight. onSeekComplete then starts
     * the player and returns to PLAYING, even if it was paused before.
     */
    public void seekTo(int position) {
        if (mediaPlayer == null) {
            // If we do not have a current mediaPlayer, simply update the current position
            seekPosition = position;
        } else if (getPosition() > position) {
            service.setState(PlaybackStateCompat.STATE_REWINDING);
            seekPosition = position;
            mediaPlayer.seekTo(position);
        } else {
            service.setState(PlaybackStateCompat.STATE_FAST_FORWARDING);
            seekPosition = position;
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "onAudioFocusChange. focusChange=" + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // We have gained focus:
            audioFocus = FOCUS_GAINED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

            // We have lost focus. If we can duck (low playback volume), we can keep playing.
            // Otherwise, we need to pause the playback.
            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            audioFocus = canDuck ? FOCUS_DUCKED : FOCUS_NONE;

            // If we are playing, we need to reset media player by calling configMediaPlayerState
            // with mAudioFocus properly set.
            if (service.getState() == PlaybackStateCompat.STATE_PLAYING && !canDuck) {
                // If we don't have audio focus and can't duck, we save the information that
                // we were playing, so that we can resume playback once we get the focus back.
                pendingPlay = true;
            }
        } else {
            Log.e(TAG, "onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
        }
        // Runs for every change, including ignored ones, so volume and play state always match
        // audioFocus.
        configMediaPlayerState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        Log.d(TAG, "onCompletion from MediaPlayer");
        // The media player finished playing the current song, so we go ahead and start the next.
        if (!mp.isLooping()) {
            seekPosition = 0;
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Media player error: what=" + what + ", extra=" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        // Moves on to the next song unless every song of the queue has failed in a row.
        service.setState(PlaybackStateCompat.STATE_STOPPED);
        mp.reset();
        if (++failedSongs < playlist.getQueue().size())
            playNext();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The media player is done preparing. That means we can start playing if we
        // have audio focus.
        duration = mediaPlayer.getDuration();
        failedSongs = 0;
        configMediaPlayerState();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete from MediaPlayer:" + mp.getCurrentPosition());
        // Stores the position actually reached, which can differ from the requested one.
        seekPosition = mp.getCurrentPosition();
        if (service.getState() == PlaybackStateCompat.STATE_REWINDING ||
                service.getState() == PlaybackStateCompat.STATE_FAST_FORWARDING) {
            mediaPlayer.start();
            service.setState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    private void tryToGetAudioFocus() {
        Log.d(TAG, "tryToGetAudioFocus");
        // A DUCKED state is not FOCUS_GAINED, so it triggers a fresh full-gain request.
        if (audioFocus != FOCUS_GAINED) {
            int result = getAudioManager().requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = FOCUS_GAINED;
            }
        }
    }

    public int getPlaybackState() {
        return service != null ? service.getState() : PlaybackStateCompat.STATE_STOPPED;
    }

    public boolean isPlaying() {
        return getPlaybackState() == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * FOCUS_NONE while playing pauses. Otherwise volume follows the duck state, and a pending
     * start begins at seekPosition, seeking only when the player is elsewhere. pendingPlay is
     * cleared even when no start happens.
     */
    private void configMediaPlayerState() {
        Log.d(TAG, "configMediaPlayerState. mAudioFocus=" + audioFocus);
        if (audioFocus == FOCUS_NONE) {
            if (service.getState() == PlaybackStateCompat.STATE_PLAYING) {
                // If we don't have audio focus and can't duck, we have to pause.
                pausePlayer();
            }
        } else { // we have audio focus:
            if (audioFocus == FOCUS_DUCKED) {
                if (mediaPlayer != null)
                    mediaPlayer.setVolume(QUIET_VOLUME, QUIET_VOLUME);
            } else {
                if (mediaPlayer != null)
                    mediaPlayer.setVolume(FULL_VOLUME, FULL_VOLUME);
            }
            if (pendingPlay) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    Log.d(TAG, "configMediaPlayerState startMediaPlayer. seeking to " + seekPosition);
                    if (seekPosition == mediaPlayer.getCurrentPosition()) {
                        mediaPlayer.start();
                        service.setState(PlaybackStateCompat.STATE_PLAYING);
                    } else {
                        mediaPlayer.seekTo(seekPosition);
                        mediaPlayer.start();
                        service.setState(PlaybackStateCompat.STATE_PLAYING);
                    }
                }
                pendingPlay = false;
            }
        }
    }

    private void giveUpAudioFocus() {
        Log.d(TAG, "giveUpAudioFocus");
        // Both a fully gained and a ducked focus are abandoned.
        if (audioFocus != FOCUS_NONE) {
            if (getAudioManager().abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = FOCUS_NONE;
            }
        }
    }

    /**
     * Creates the player once with the wake lock and all callbacks. Later calls reset it to the
     * idle state so setDataSource can be called again.
     */
    private void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that, the CPU might go to sleep while the
            // song is playing, causing playback to stop.
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing,
            // and when it's done playing:
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        } else {
            mediaPlayer.reset();
        }
    }

    /**
     * Always leaves the foreground. Only cleanUp=true frees the player; false keeps the instance
     * for reuse.
     */
    private void releasePlayer(boolean cleanUp) {
        service.leaveForeground(false);

        if (cleanUp) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
