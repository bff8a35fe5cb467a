/*
 * Lists the audio albums and books downloaded to this device, with a button to the downloading
 * screen that can be hidden. The list is refilled on every onResume from AudioDownloadManager's
 * albums and the reader service's books. Because of that, changes made on other screens show on
 * return.
 */
package com.norsavik.android.sfreader.ui.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.core.music.AudioDownloadManager;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.provider.ReaderAppService;
import com.norsavik.android.sfreader.R;

import java.util.ArrayList;

/**
 * The downloaded study materials (/download/complete): the audio albums and books on this device; an album opens
 * its chapters, a book opens in the reader, a long press deletes. The downloading list is a tap away unless this
 * list was opened from it.
 */
@Route(path = "/download/complete")
public class DownloadCompleteActivity extends BaseActivity {

    private DownloadCompleteAdapter adapter;
    private ReaderAppService appService;

    /**
     * Passing false hides the downloading button. When the screen is opened without the extra, for
     * example through its route, the button shows.
     */
    public static void start(Context context, boolean showDownloading) {
        context.startActivity(new Intent(context, DownloadCompleteActivity.class).putExtra("show_downloading", showDownloading));
    }

    @Override
    public void setPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_complete);
        initToolBar(R.string.download_complete_title);
        appService = ARouter.getInstance().navigation(ReaderAppService.class);
        View downloading = findViewById(R.id.download_downloading);
        downloading.setVisibility(getIntent().getBooleanExtra("show_downloading", true) ? View.VISIBLE : View.GONE);
        // Opens the downloading screen with false.
        downloading.setOnClickListener(v -> DownloadingActivity.startCompleted(this, false));
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadCompleteAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If no ReaderAppService provider was found, the book part of the list is empty and only
        // the albums show.
        adapter.updateData(AudioDownloadManager.getInstance().getAlbums(),
                appService == null ? new ArrayList<>() : appService.getBooks());
    }
}
