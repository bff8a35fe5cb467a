/*
 * Shows a cover image loaded by Glide on a disc that can spin. onViewCreated builds a 25-second
 * linear rotation animator on the root view but does not start it. The host starts and stops the
 * spin through resumeRotation and pauseRotation, and onDestroy cancels and drops the animator.
 */
package com.norsavik.android.sfreader.ui.media;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.libarch.mvp.BaseFragment;
import com.norsavik.android.sfreader.R;

import java.lang.ref.WeakReference;

public class PlayerDiscFragment extends BaseFragment {

    private ImageView coverView;
    private String imageUrl;
    private ObjectAnimator rotationAnimator;
    private WeakReference<ObjectAnimator> rotationAnimatorRef;

    /**
     * The URL is stored in the arguments bundle under imgurl, so it survives fragment recreation;
     * onCreateView reads it back.
     */
    public static PlayerDiscFragment newInstance(String url) {

        PlayerDiscFragment fragment = new PlayerDiscFragment();
        Bundle arguments = new Bundle();
        arguments.putString("imgurl", url);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void setPresenter() {

    }

    /**
     * Cancel leaves the view at its current angle, and the animator's range is then reset to start
     * there and run a full turn. A disc paused at 120 degrees resumes from 120 towards 480 instead
     * of jumping back to 0.
     */
    public void pauseRotation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
            float start = (float)rotationAnimator.getAnimatedValue();
            rotationAnimator.setFloatValues(start, start + 360f);
        }
    }

    public void resumeRotation() {

        // Does nothing before onViewCreated, after onDestroy, or while the animator is already
        // running.
        if (rotationAnimator != null && !rotationAnimator.isRunning()) {
            rotationAnimator.start();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_disc, container, false);
        coverView = (ImageView) view.findViewById(R.id.play_cover);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imgurl");
        }
        // The same drawable serves as placeholder and error image, and dontAnimate keeps Glide
        // from cross-fading into the cover.
        Glide.with(getActivity())
                .load(imageUrl)
                .apply(RequestOptions
                        .placeholderOf(R.drawable.placeholder_disk_play_program)
                        .error(R.drawable.placeholder_disk_play_program)
                        .dontAnimate())
                .into(coverView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancels any animator left from an earlier view before it is replaced.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        // At 25000 ms per turn, Integer.MAX_VALUE - 1 repeats keep the disc spinning with no
        // practical end.
        rotationAnimator.setRepeatCount(Integer.MAX_VALUE - 1);
        rotationAnimator.setDuration(25000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        if (getView() != null) {
            getView().setTag(rotationAnimator);
        }
    }
}
