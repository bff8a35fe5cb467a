/*
 * Screen where a user writes a comment on one piece of content and submits it. The content id
 * arrives as a string extra, along with an int type and a trace source, and onCreate reads them
 * back. The submit button checks the text length before handing it to the presenter. When the
 * presenter reports the new comment id through onCommentSubmitted, the screen links that comment
 * to the study tasks stored for the content, reports two tracker events, shows a toast and closes.
 */
package com.norsavik.android.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.core.database.ZQContentTaskDatabase;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.SystemParamsUtils;

import java.util.ArrayList;

@Route(group = "auth", path = "/comment/add")
public class AddCommentActivity extends BaseActivity<AddCommentContract.Presenter> implements AddCommentContract.View {
    /**
     * The id travels as a string under this key, both in start and in the route call from
     * BaseCommentDetailActivity, and onCreate parses it back with Long.parseLong.
     */
    public static final String CONTENT_ID_KEY = "content_id";
    public static final String TYPE_KEY = "type";

    private int contentType = 1;
    private long contentId;
    private EditText commentEditText;
    private View submitButton;
    private String traceFrom;

    @Override
    public void setPresenter() {
        presenter = new AddCommentPresenter();
    }

    private void initViews() {
        commentEditText = findViewById(R.id.add_comment_et);
        submitButton = findViewById(R.id.add_comment_submit);
        // setFilters replaces every filter already on the field with this single one.
        commentEditText.setFilters(new InputFilter[]{SystemParamsUtils.createEmojiFilter(this)});
        submitButton.setOnClickListener(this::submitComment);
    }

    private void submitComment(View view) {
        String comment = commentEditText.getText().toString();
        // Accepted length is 5 to 1000 characters inclusive, so "abcd" (4 characters) shows the
        // error on the field and sends nothing.
        if (TextUtils.isEmpty(comment) || comment.length() < 5 || comment.length() > 1000) {
            commentEditText.setError(getString(R.string.comment_request_content));
            return;
        }
        presenter.addComment(contentId, contentType, comment);
    }


    public static void start(Context ctx, long id, int type, String traceFrom) {
        Intent intent = new Intent(ctx, AddCommentActivity.class);
        intent.putExtra(CONTENT_ID_KEY, String.valueOf(id));
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra("trace_from", traceFrom);
        // An Activity caller gets a result-returning start with request code 0; any other Context
        // uses a plain start.
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, 0);
        } else {
            ctx.startActivity(intent);
        }
    }

    @Override
    public void onCommentSubmitted(String cid) {
        ArrayList<Long> studyTaskIds = new ArrayList<>();
        String resourceType = "none";
        // Picks the task-table type and the tracker label from contentType. Types 1 and 7 both
        // query type 1 as "book", and 6 and 8 both query type 8 as "url". Any other value keeps
        // the empty list and "none", so no task update is sent.
        switch (contentType) {
            case 1:
            case 7:
                studyTaskIds = ZQContentTaskDatabase.getTaskIdsByContent("" + contentId, 1);
                resourceType = "book";
                break;
            case 2://新闻
                studyTaskIds = ZQContentTaskDatabase.getTaskIdsByContent("" + contentId, 2);
                resourceType = "news";
                break;
            case 3:
                studyTaskIds = ZQContentTaskDatabase.getTaskIdsByContent("" + contentId, 3);
                resourceType = "video";
                break;
            case 4:
                studyTaskIds = ZQContentTaskDatabase.getTaskIdsByContent("" + contentId, 4);
                resourceType = "file";
                break;
            case 6:
            case 8:
                studyTaskIds = ZQContentTaskDatabase.getTaskIdsByContent("" + contentId, 8);
                resourceType = "url";
                break;
        }
        // Each task found gets its own update request with the new comment id, so cid must be
        // numeric text or Long.parseLong throws here.
        for (Long studyTaskId : studyTaskIds) {
            presenter.updateStudyTaskComment(Long.parseLong(cid), studyTaskId);
        }

        ZQAppTracer.Companion.create("v4_comment_publish").setResourceId(contentId).setResourceType(resourceType).report();
        ZQAppTracer.Companion.create("v4_click_comment").setResourceId(contentId).setResourceType(resourceType).setFrom(traceFrom).report();

        showToast(R.string.comment_success);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        try {
            // If the id extra is missing or not numeric, the exception is only logged and
            // contentId stays 0; the type falls back to 1 when absent.
            contentType = getIntent().getIntExtra(TYPE_KEY, 1);
            contentId = Long.parseLong(getIntent().getStringExtra(CONTENT_ID_KEY));
        } catch (Exception e) {
            Log.d("d", e.getMessage());
        }
        traceFrom = getIntent().getStringExtra("trace_from");
        initToolBar(R.string.comment_write);
        initViews();
    }

    @Override
    public void onNetworkError(Throwable e) {
        super.onNetworkError(e);
        showNetWorkError(e);
    }
}
