/*
 * Plays an album or the current playlist and mirrors the player's state. onCreate chooses the
 * source. A book_id extra, or else a content_id extra, makes the presenter load the album, and
 * showAlbum then starts playback at the album's song index. With neither, the queue already in
 * MusicPlayerManager is wrapped as an album without restarting playback. The screen listens to
 * MusicPlayerManager for song and playback-state changes and polls the position every 500 ms while
 * resumed. On each pause, it writes the place reached to the bookshelf record.
 */
package com.norsavik.android.sfreader.ui.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.music.MusicPlayerManager;
import com.norsavik.android.core.music.OnSongChangedListener;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.provider.ReaderAppService;
import com.norsavik.android.libarch.utils.DateUtils;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.adapter.PlayDiscFragmentAdapter;
import com.norsavik.android.sfreader.ui.widgets.PlayerSeekBar;

import java.util.List;

/**
 * The audio player (/inner/music): an album by book_id (or content_id), or the playlist already playing
 * (start(ctx, from)); play, pause, next, previous and seek go through MusicPlayerManager and MusicService, the discs
 * turn while it plays, the settings popup opens the detail or adds the album to the shelf.
 */
@Route(path = "/inner/music")
public class MediaPlayerActivity extends BaseActivity<MediaPlayerContract.Presenter>
        implements MediaPlayerContract.View, OnSongChangedListener {

    /**
     * The main looper keeps the ticker's view updates on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself, so the single post in onResume keeps it running until onPause removes
     * it.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Null until showAlbum or the playlist branch sets it. onSongChanged, saveListening and the
     * popup actions skip their work while it is null.
     */
    private Album album;
    private PlayDiscFragmentAdapter discAdapter;
    private ViewPager discPager;
    private PlayerSeekBar seekBar;
    private ImageView playButton;
    private ReaderAppService appService;

    public static void start(Context context, String from) {
        context.startActivity(new Intent(context, MediaPlayerActivity.class).putExtra("trace_from", from));
    }

    @Override
    public void setPresenter() {
        presenter = new MediaPlayerPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        initToolBar("");
        appService = ARouter.getInstance().navigation(ReaderAppService.class);
        MusicPlayerManager.initService(getApplicationContext(), MediaPlayerActivity.class);
        discPager = findViewById(R.id.player_disc_pager);
        discAdapter = new PlayDiscFragmentAdapter(getSupportFragmentManager());
        discPager.setAdapter(discAdapter);
        seekBar = findViewById(R.id.player_seek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks only when the finger lifts, so dragging does not seek at each step. The
                // progress uses the units showProgress takes from getCurrentPosition.
                MusicPlayerManager.getInstance().seekTo(bar.getProgress());
            }
        });
        playButton = findViewById(R.id.player_play);
        // The same button pauses or resumes, depending on the player's state at the moment of the
        // tap.
        playButton.setOnClickListener(v -> {
            if (MusicPlayerManager.getInstance().isPlaying()) {
                MusicPlayerManager.getInstance().pausePlayer();
            } else {
                MusicPlayerManager.getInstance().resume();
            }
        });
        findViewById(R.id.player_next).setOnClickListener(v -> MusicPlayerManager.getInstance().playNext());
        findViewById(R.id.player_previous).setOnClickListener(v -> MusicPlayerManager.getInstance().playPrevious());
        findViewById(R.id.player_menu).setOnClickListener(v -> new PlayerSettingPopupWindow(this).showAsDropDown(v));
        // Registered before any album is shown, so the first song and state changes are received.
        // It is unregistered in onDestroy.
        MusicPlayerManager.getInstance().registerListener(this);

        long bookId = getIntent().getLongExtra("book_id", 0);
        String contentId = getIntent().getStringExtra("content_id");
        // book_id wins. content_id is only parsed when book_id is absent, for example "123"
        // becomes 123. A non-numeric value throws NumberFormatException.
        if (bookId == 0 && !TextUtils.isEmpty(contentId)) {
            bookId = Long.parseLong(contentId);
        }
        if (bookId != 0) {
            presenter.loadAlbum(bookId);
        } else if (MusicPlayerManager.getInstance().getPlaylist() != null) {
            List<Song> songs = MusicPlayerManager.getInstance().getPlaylist().getQueue();
            // indexOf gives -1 when the current song is not in the queue. showSongs clamps that to
            // the first disc.
            album = Album.fromSongs(songs, songs.indexOf(MusicPlayerManager.getInstance().getCurrentSong()));
            showSongs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the ticker, which then repeats itself every 500 ms.
        handler.post(progressTicker);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(progressTicker);
        // Saved on every pause, not only when the screen is destroyed, so leaving the screen by
        // any route records the position reached.
        saveListening();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MusicPlayerManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public ReaderAppService getAppService() {
        return appService;
    }

    @Override
    public void showAlbum(Album album) {
        this.album = album;
        showSongs();
        MusicPlayerManager.getInstance().playPlaylist(album.getPlaylist(), album.getSongIndex());
    }

    private void showSongs() {
        ((TextView) findViewById(R.id.title)).setText(album.getTitle());
        discAdapter.setSongs(album.getSongs());
        // Jumps without animation. A negative index goes to 0.
        discPager.setCurrentItem(Math.max(album.getSongIndex(), 0), false);
        // Brings the title and disc in line with the song actually playing, which can differ from
        // the album's own index.
        onSongChanged(MusicPlayerManager.getInstance().getCurrentSong());
    }

    private void showProgress() {
        MusicPlayerManager player = MusicPlayerManager.getInstance();
        // The max is set before the progress, because the seek bar clamps progress to the current
        // max.
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(player.getCurrentPosition());
        ((TextView) findViewById(R.id.player_current)).setText(DateUtils.formatDurationColon(player.getCurrentPosition()));
        ((TextView) findViewById(R.id.player_total)).setText(DateUtils.formatDurationColon(player.getDuration()));
    }

    /**
     * Keeps the place in the album in the read record, where the player finds it next time.
     */
    private void saveListening() {
        Song song = MusicPlayerManager.getInstance().getCurrentSong();
        if (appService != null && album != null && song != null) {
            // Records the album, the current song, the position reached and the time of saving.
            appService.addToBookshelf(album.getAlbumId(), album.getTitle(), song.getId(), song.getTitle(),
                    MusicPlayerManager.getInstance().getCurrentPosition(), song.getArtistName(), album.getCoverUrl(),
                    2, System.currentTimeMillis());
        }
    }

    @Override
    public void onSongChanged(Song song) {
        if (song == null || album == null) {
            return;
        }
        ((TextView) findViewById(R.id.player_song_title)).setText(song.getTitle());
        // A song outside this album gives a negative index, and then the pager stays where it is.
        int index = album.indexOfSong(song);
        if (index >= 0) {
            discPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Any state other than playing, including buffering, shows the play icon and stops the
        // disc.
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        playButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
        seekBar.setLoading(state.getState() == PlaybackStateCompat.STATE_BUFFERING);
        // Asks the adapter for the fragment of the visible page. Only that disc's rotation is
        // changed.
        PlayerDiscFragment disc = (PlayerDiscFragment) discAdapter.instantiateItem(discPager, discPager.getCurrentItem());
        if (playing) {
            disc.resumeRotation();
        } else {
            disc.pauseRotation();
        }
    }

    public boolean isInShelf() {
        // False while no album is loaded.
        return album != null && album.isAddShelf();
    }

    public void openDetail() {
        if (album != null) {
            ARouter.getInstance().build("/app/audio").withString("content_id", String.valueOf(album.getAlbumId()))
                    .withString("content_name", album.getTitle()).navigation();
        }
    }

    public void addToShelf() {
        if (album != null) {
            // The tracer report is sent when the request is made. The presenter's answer comes
            // back in onShelfInserted or onShelfInsertFailed.
            presenter.insertUserShelfBook(album.getAlbumId());
            ZQAppTracer.Companion.create(ZQAppTracer.CLICK_ADDSHELF).setResourceId(album.getAlbumId())
                    .setResourceType(2).setFrom(ZQAppTracer.FROM_AUDIOPLAYER).report();
        }
    }

    @Override
    public void onShelfInserted() {
        // Marks the loaded album, so isInShelf reports true without a reload.
        album.setAddShelf(true);
        showToast(R.string.player_shelf_added);
    }

    @Override
    public void onShelfInsertFailed() {
        showToast(R.string.loading_error);
    }
}
