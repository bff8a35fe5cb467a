/*
 * Shows one audio book with its chapter catalogue, plus the comment section set up by the base
 * class. Two presenters feed the screen. AudioDetailPresenter answers in showAudioDetail with the
 * info and shelf state. DownloadPresenter answers in showAlbum, which fills the catalogue adapter
 * and the range popup. Tapping a row plays the album from that song. In download mode, the adapter
 * reports checked songs through onSelectionChanged. The confirm button then shows a size dialog
 * for that selection before anything is queued.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.comment.BaseCommentDetailActivity;
import com.norsavik.android.core.database.bean.Album;
import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.core.music.MusicPlayerManager;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.provider.ReaderAppService;
import com.norsavik.android.libnet.bean.AudioBookInfoBean;
import com.norsavik.android.libnet.bean.AudioInfo;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.adapter.DownloadCatalogAdapter;
import com.norsavik.android.sfreader.ui.media.DownloadContract;
import com.norsavik.android.sfreader.ui.media.DownloadPresenter;
import com.norsavik.android.sfreader.ui.media.DownloadSelectDialog;
import com.norsavik.android.sfreader.ui.media.DownloadSelectorPopupWindow;
import com.norsavik.android.sfreader.ui.media.DownloadingActivity;
import com.norsavik.android.sfreader.ui.media.MediaPlayerActivity;

import java.util.List;

/**
 * An audio book (/app/audio, content type 1): its info, add to shelf, play, its chapters (tap one to play it, or
 * choose the chapters not yet downloaded, one by one, all or a range, and download them), and its comments.
 */
@Route(path = "/app/audio")
public class AudioDetailActivity extends BaseCommentDetailActivity<AudioDetailContract.Presenter>
        implements AudioDetailContract.View, DownloadContract.View, DownloadCatalogAdapter.OnChapterSelectedListener {

    /**
     * Parsed from the content_id string extra. It is used for both loads, the shelf insert, the
     * tracer reports and getContentId.
     */
    private long contentId;
    /**
     * Set by showAlbum. The catalogue is filled in the same call, so a tapped row belongs to this
     * album.
     */
    private Album album;
    /**
     * Loads the chapter list. It is attached in onCreate and detached in onDestroy.
     */
    private DownloadPresenter chapters;
    private DownloadCatalogAdapter catalog;
    private DownloadSelectorPopupWindow ranges;
    /**
     * The latest selection handed back by the adapter through onSelectionChanged. confirmDownload
     * reads it.
     */
    private List<Song> checkSongs;
    /**
     * Handed out through getReaderAppService.
     */
    private ReaderAppService appService;

    @Override
    public void setPresenter() {
        presenter = new AudioDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_detail);
        // bound before a chapter is tapped: the player needs the service's context to play
        MusicPlayerManager.initService(getApplicationContext(), MediaPlayerActivity.class);
        // The id arrives as a string extra, for example "123" becomes 123. A non-numeric value
        // throws NumberFormatException.
        contentId = Long.parseLong(getIntent().getStringExtra("content_id"));
        initToolBar(getIntent().getStringExtra("content_name"));
        appService = ARouter.getInstance().navigation(ReaderAppService.class);
        catalog = new DownloadCatalogAdapter(this);
        catalog.setOnChapterSelectedListener(this);
        RecyclerView chapterList = findViewById(R.id.audio_chapters);
        chapterList.setLayoutManager(new LinearLayoutManager(this));
        chapterList.setAdapter(catalog);
        // The result comes back in onInsertSuccess or onInsertError.
        findViewById(R.id.audio_add_shelf).setOnClickListener(v -> presenter.insertUserShelfBook(contentId));
        // Passes book_id, so the player loads the whole album itself rather than the playlist
        // already playing.
        findViewById(R.id.audio_play).setOnClickListener(v -> ARouter.getInstance().build("/inner/music")
                .withLong("book_id", contentId).withString("trace_from", ZQAppTracer.FROM_AUDIODETAIL).navigation());
        ranges = new DownloadSelectorPopupWindow(this);
        TextView range = findViewById(R.id.audio_select_range);
        findViewById(R.id.audio_download).setOnClickListener(v -> {
            // Each tap enters or leaves download mode. The bar at the bottom shows only while the
            // adapter is in download mode.
            catalog.toggleDownloadMode();
            // no row is checked now, so no range is chosen either
            ranges.updateRanges(catalog.getItemCount(), true);
            range.setText(R.string.audio_select_range);
            findViewById(R.id.audio_download_bar).setVisibility(catalog.isDownloadMode() ? View.VISIBLE : View.GONE);
        });
        findViewById(R.id.audio_select_all).setOnClickListener(v -> catalog.selectAllUndownloaded());
        // The popup reports a start, an end and a label. The adapter checks that range, and the
        // label replaces the range button's text.
        ranges.setOnRangeSelectedListener((start, end, label) -> {
            catalog.selectRange(start, end);
            range.setText(label);
        });
        range.setOnClickListener(v -> ranges.showAsDropDown(v));
        findViewById(R.id.audio_downloaded).setOnClickListener(v ->
                ARouter.getInstance().build(ARouterUtils.DOWNLOAD_COMPLETE).navigation());
        // submitSelection runs before confirmDownload, which reads the checkSongs that the adapter
        // supplies through onSelectionChanged.
        findViewById(R.id.audio_download_confirm).setOnClickListener(v -> {
            catalog.submitSelection();
            confirmDownload();
        });
        setupCommentSection(findViewById(R.id.detail_comment_list), findViewById(R.id.detail_comment_count),
                findViewById(R.id.detail_go_comment), findViewById(R.id.detail_comment_holder),
                ZQAppTracer.FROM_AUDIODETAIL);
        // The info and the chapters are loaded by separate presenters and arrive in separate
        // callbacks.
        presenter.loadAudioDetail(contentId);
        chapters = new DownloadPresenter();
        // Attached before loadAlbum, so showAlbum has a view to answer to.
        chapters.attachView(this);
        chapters.loadAlbum(contentId);
        ZQAppTracer.Companion.create(ZQAppTracer.OPEN_DETAIL).setResourceId(contentId)
                .setResourceType(getContentType()).setFrom(ZQAppTracer.FROM_AUDIODETAIL).report();
    }

    @Override
    protected void onDestroy() {
        chapters.detachView();
        super.onDestroy();
    }

    @Override
    public void showAudioDetail(AudioBookInfoBean bean) {
        AudioInfo info = bean.getAudioInfo();
        ((TextView) findViewById(R.id.title)).setText(info.getBookName());
        ((TextView) findViewById(R.id.audio_name)).setText(info.getBookName());
        ((TextView) findViewById(R.id.audio_author)).setText(getString(R.string.audio_author, info.getAuthorName(),
                info.getAnnouncerName()));
        ((TextView) findViewById(R.id.audio_brief)).setText(info.getBrief());
        // A book already on the shelf shows a disabled button.
        showShelf(bean.addBookShelf);
    }

    private void showShelf(boolean inShelf) {
        TextView addShelf = findViewById(R.id.audio_add_shelf);
        addShelf.setText(inShelf ? R.string.audio_in_shelf : R.string.audio_add_shelf);
        // A disabled button keeps this screen from sending a second insert for the same book.
        addShelf.setEnabled(!inShelf);
    }

    @Override
    public void onInsertSuccess() {
        // The button changes only after the presenter reports success. An error leaves it enabled
        // so the user can try again.
        showShelf(true);
        ZQAppTracer.Companion.create(ZQAppTracer.CLICK_ADDSHELF).setResourceId(contentId)
                .setResourceType(getContentType()).setFrom(ZQAppTracer.FROM_AUDIODETAIL).report();
    }

    @Override
    public void onInsertError() {
        showToast(R.string.loading_error);
    }

    @Override
    public void showAlbum(Album album) {
        this.album = album;
        catalog.setData(album.getSongs());
        // The ranges are rebuilt for the chapter count, just as the download toggle rebuilds them
        // from the adapter's item count.
        ranges.updateRanges(album.getSongs().size(), true);
    }

    @Override
    public ReaderAppService getReaderAppService() {
        return appService;
    }

    @Override
    public void onChapterClicked(Song song) {
        // Hands the player the whole album playlist, starting at the tapped song's index.
        // MediaPlayerActivity.start passes no book_id, so the player shows this playlist without
        // reloading it.
        MusicPlayerManager.getInstance().playPlaylist(album.getPlaylist(), album.indexOfSong(song));
        MediaPlayerActivity.start(this, ZQAppTracer.FROM_AUDIODETAIL);
    }

    @Override
    public void onSelectionChanged(List<Song> checkSongs) {
        // The reference is kept as is, and confirmDownload reads it later.
        this.checkSongs = checkSongs;
    }

    /** The confirm button's dialog for the chapters chosen; once they download, the downloading list opens. */
    private void confirmDownload() {
        // Without a checked chapter, no dialog is shown.
        if (checkSongs.isEmpty()) {
            return;
        }
        DownloadSelectDialog dialog = new DownloadSelectDialog(this);
        dialog.showDownloadSize(checkSongs);
        dialog.setOnDownloadSongsListener(() -> {
            // Queuing happens only on the dialog's confirmation. After that, download mode ends
            // and the bar hides, so the screen goes back to the plain catalogue.
            AudioDownloadManager.getInstance().downloadSongs(checkSongs);
            DownloadingActivity.start(this);
            catalog.setDownloadMode(false);
            findViewById(R.id.audio_download_bar).setVisibility(View.GONE);
            ZQAppTracer.Companion.create(ZQAppTracer.CLICK_DOWNLOAD).setResourceId(contentId)
                    .setResourceType(getContentType()).setFrom(ZQAppTracer.FROM_AUDIODETAIL).report();
        });
        dialog.show();
    }

    @Override
    protected int getContentType() {
        // 1 is the resource type sent in this screen's tracer reports.
        return 1;
    }

    @Override
    protected long getContentId() {
        return contentId;
    }
}
