/*
 * Hosts a video player for one VideoBean passed as a serializable argument under "videoinfo". Once
 * the view exists, the player is bound to the surface view, auto-hide is enabled and playback
 * starts. Playback pauses in onPause and resumes in onResume, and the screen is kept on only while
 * resumed. The player is released in onDestroy.
 */
package com.norsavik.android.sfreader.ui.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.norsavik.android.service.model.bean.VideoBean;
import com.norsavik.android.sfreader.R;

import java.io.Serializable;

public class VideoPlayFragment extends Fragment {

    private VideoBean videoBean;
    private VideoPlayView playView;
    private VideoPlayer videoPlayer;

    /**
     * onCreate casts the argument to VideoBean, so callers must pass one.
     */
    public static VideoPlayFragment newInstance(Serializable videoInfo) {
        Bundle args = new Bundle();
        args.putSerializable("videoinfo", videoInfo);
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoBean = (VideoBean) getArguments().getSerializable("videoinfo");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are ignored; the lint warning is
        // suppressed for that.
        return inflater.inflate(R.layout.fragment_video_play, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPlayer(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // videoPlayer is assigned in onViewCreated, so this, onPause and onResume assume the view
        // was created.
        videoPlayer.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pausePlayback();
        setKeepScreenOn(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.resumePlayback();
        setKeepScreenOn(true);
    }

    private void initPlayer(View view) {
        playView = view.findViewById(R.id.screen);
        playView.requestFocus();
        videoPlayer = view.findViewById(R.id.video_mask);
        videoPlayer.init(playView, videoBean);
        videoPlayer.setAutoHideEnabled(true);
        // Shows the controls without animation before playback starts.
        videoPlayer.showControls(false);
        videoPlayer.play();
    }

    private void setKeepScreenOn(boolean isKeepOn) {
        if (isKeepOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
