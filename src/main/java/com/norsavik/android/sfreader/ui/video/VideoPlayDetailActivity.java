/*
 * Shows one video with its intro and comments. onCreate parses content_id, shows content_name at
 * once and wires the shared comment views. It then asks VideoDetailPresenter for the video and
 * reports an open-detail event. When showVideoInfo receives the video, it overwrites the name and
 * intro and puts a new VideoPlayFragment into the container.
 */
package com.norsavik.android.sfreader.ui.video;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.comment.BaseCommentDetailActivity;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.service.model.bean.VideoBean;
import com.norsavik.android.sfreader.R;

/**
 * A video (/app/video, content type 3): played in VideoPlayFragment with VideoPlayer's controls, its intro and its
 * comments.
 */
@Route(path = "/app/video")
public class VideoPlayDetailActivity extends BaseCommentDetailActivity<VideoDetailContract.Presenter>
        implements VideoDetailContract.View {

    private long contentId;

    @Override
    public void setPresenter() {
        presenter = new VideoDetailPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_detail);
        // content_id must be a decimal string; otherwise parseLong throws and onCreate fails.
        contentId = Long.parseLong(getIntent().getStringExtra("content_id"));
        ((TextView) findViewById(R.id.video_name)).setText(getIntent().getStringExtra("content_name"));
        setupCommentSection(findViewById(R.id.detail_comment_list), findViewById(R.id.detail_comment_count),
                findViewById(R.id.detail_go_comment), findViewById(R.id.detail_comment_holder),
                ZQAppTracer.FROM_VIDEODETAIL);
        // Needs contentId, which is set just above; the answer comes back through showVideoInfo.
        presenter.loadVideoInfo(contentId);
        ZQAppTracer.Companion.create(ZQAppTracer.OPEN_DETAIL).setResourceId(contentId)
                .setResourceType(getContentType()).setFrom(ZQAppTracer.FROM_VIDEODETAIL).report();
    }

    @Override
    public void showVideoInfo(VideoBean video) {
        ((TextView) findViewById(R.id.video_name)).setText(video.name);
        ((TextView) findViewById(R.id.video_intro)).setText(video.introduction);
        // replace drops any earlier player fragment, so a second answer never stacks two players.
        // commit throws if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_container, VideoPlayFragment.newInstance(video)).commit();
    }

    @Override
    protected int getContentType() {
        return 3;
    }

    @Override
    protected long getContentId() {
        return contentId;
    }
}
