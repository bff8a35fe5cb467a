package com.norsavik.android.service.ui.widgets;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses Glide's image loads while the list flings or settles, resumes them when it is idle.
 */
public class GlideAutoLoadScrollListener extends RecyclerView.OnScrollListener {

    private final Context context;

    public GlideAutoLoadScrollListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        Context ctx = context != null ? context : recyclerView.getContext();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(ctx).resumeRequests();
        } else {
            Glide.with(ctx).pauseRequests();
        }
    }
}
