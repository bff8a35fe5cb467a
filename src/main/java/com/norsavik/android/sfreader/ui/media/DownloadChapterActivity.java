/*
 * Screen listing the downloaded chapters of one album, with an edit mode for deleting them. The
 * adapter owns the song list and the selected positions and reports each selection change back
 * here. The activity keeps the latest selected list, drives the select-all toggle and the delete
 * controls from it, and passes it to AudioDownloadManager once the confirm dialog fires. A
 * download listener reloads the list whenever a download completes. The screen is opened through
 * start, which supplies the album id and name.
 */
package com.norsavik.android.sfreader.ui.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavik.android.core.database.bean.Song;
import com.norsavik.android.core.download.DownloadListener;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.core.music.MusicPlayerManager;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ui.BaseActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.List;

public class DownloadChapterActivity extends BaseActivity implements View.OnClickListener,
        DownloadChapterAdapter.OnChapterSelectedListener, DownloadDeleteAllDialog.OnDownloadDeleteAllListener {

    private RecyclerView recyclerView;
    private TextView titleView;
    private DownloadChapterAdapter adapter;
    private long albumId;
    private String albumName;
    private TextView editView;
    private View downloadSelector;
    private View deleteLayout;
    private ImageView selectAllIcon;
    /**
     * True only when the last reported selection's size equalled the adapter's item count; it
     * decides what the next select-all tap does.
     */
    private boolean allSelected;
    /**
     * The latest list from the adapter. It is null after each mode change, which the delete click
     * checks before opening the dialog.
     */
    private List<Song> selectedSongs;
    private DownloadDeleteAllDialog deleteDialog;

    /**
     * Relies on onCreate having set albumId to -1 first, so a missing extra ends the screen before
     * any view is bound.
     */
    private void initViews() {
        if (getIntent() != null && getIntent().getLongExtra("album_id", -1) != -1) {
            albumId = getIntent().getLongExtra("album_id", -1);
            albumName = getIntent().getStringExtra("album_name");
        }

        if (albumId == -1) {
            finish();
            return;
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.edit_layout).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(albumName);
        editView = (TextView) findViewById(R.id.edit);

        // The adapter loads the album's downloaded songs in its constructor, so albumId must
        // already be set.
        adapter = new DownloadChapterAdapter(this, albumId);
        adapter.setOnChapterSelectedListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        downloadSelector = findViewById(R.id.download_selector);
        // The selection bar and delete button stay hidden until delete mode; updateDeleteMode
        // shows or hides them.
        downloadSelector.setVisibility(View.GONE);
        deleteLayout = findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
        deleteLayout.setVisibility(View.GONE);
        selectAllIcon = (ImageView)findViewById(R.id.select_all_iv);
        findViewById(R.id.select_all_layout).setOnClickListener(this);
    }

    /**
     * Example: with 5 rows, 5 selected checks the icon and sets allSelected, while 4 selected
     * unchecks it.
     */
    private void updateSelectAllState(List<Song> selectedSongs) {
        this.selectedSongs = selectedSongs;
        if (selectedSongs.size() == adapter.getItemCount()) {
            allSelected = true;
            selectAllIcon.setImageResource(R.drawable.radio_checkbox_ok);
        } else {
            allSelected = false;
            selectAllIcon.setImageResource(R.drawable.radio_checkbox);
        }
    }

    /**
     * When everything is selected, this empties both the cached list and the adapter's positions
     * and recomputes the state. Otherwise it asks the adapter to select every row and adopts the
     * list it returns.
     */
    private void onSelectAllClicked() {
        if (allSelected) {
            selectedSongs.clear();
            adapter.clearSelection();
            allSelected = false;
            updateSelectAllState(selectedSongs);
        } else {
            allSelected = true;
            updateSelectAllState(adapter.selectAll());
        }
    }

    /**
     * The extra names must match those read in initViews.
     */
    public static void start(Context context, long albumId, String albumName) {
        Intent starter = new Intent(context, DownloadChapterActivity.class);
        starter.putExtra("album_id", albumId);
        starter.putExtra("album_name", albumName);
        context.startActivity(starter);
    }

    /**
     * Call after every change to the adapter's mode. It resets the cached selection and sets the
     * delete controls and the edit label from the adapter's current mode.
     */
    private void updateDeleteMode() {
        // the adapter clears its selection on every mode change
        selectedSongs = null;
        allSelected = false;
        selectAllIcon.setImageResource(R.drawable.radio_checkbox);
        if (adapter.isDeleteMode()) {
            downloadSelector.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            editView.setText(R.string.download_cancel);
        } else {
            downloadSelector.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            editView.setText(R.string.download_edit);
        }
    }

    @Override
    public void onSelectionChanged(List<Song> selectedSongs) {
        updateSelectAllState(selectedSongs);
    }

    @Override
    public void onChapterClicked(Song song) {

    }

    @Override
    public void onDeleteAll() {
        AudioDownloadManager.getInstance().deleteSongs(selectedSongs);
        adapter.initData();
        adapter.setDeleteMode(false);
        updateDeleteMode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_layout:
                adapter.toggleDeleteMode();
                updateDeleteMode();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.select_all_layout:
                onSelectAllClicked();
                break;
            case R.id.delete_layout:
                // Opens confirmation only when something is selected and otherwise shows a toast.
                // The dialog is built once and reused.
                if (selectedSongs != null && selectedSongs.size() > 0) {
                    if (deleteDialog == null) {
                        deleteDialog = new DownloadDeleteAllDialog(this);
                        deleteDialog.setDescription(R.string.download_delete_done_desc);
                        deleteDialog.setOnDownloadDeleteListener(this);
                    }
                    deleteDialog.show();
                } else {
                    Toast.makeText(this, R.string.download_delete_none, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only completion is handled: a finished download reloads the list so the new chapter appears.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onWarn(BaseDownloadTask task) {

        }

        @Override
        public void onDownloadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            adapter.initData();
        }

        @Override
        public void onError(BaseDownloadTask task, Throwable e) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_chapter);
        MusicPlayerManager.initService(getApplicationContext(), MediaPlayerActivity.class);
        // Registered here and removed in onDestroy, so the manager stops calling into this
        // activity once it is gone.
        AudioDownloadManager.getInstance().addListener(downloadListener);
        // Set before initViews so its -1 check can detect a missing album id extra.
        albumId = -1;
        initViews();
        deleteDialog = new DownloadDeleteAllDialog(this);
        deleteDialog.setDescription(R.string.download_delete_done_desc);
        deleteDialog.setOnDownloadDeleteListener(this);
    }

    @Override
    public void setPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate.
        AudioDownloadManager.getInstance().removeListener(downloadListener);
    }
}
