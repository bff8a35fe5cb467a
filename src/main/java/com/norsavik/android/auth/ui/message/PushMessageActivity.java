/*
 * Shows one pushed message by id and records how long it stays open. initData takes the title and
 * id from the launching intent, asks the presenter to load the message, and looks up related task
 * ids. showMessage fills in the text when the load succeeds. onDestroy saves the open interval for
 * each task id.
 */
package com.norsavik.android.auth.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.core.database.ZQContentTaskDatabase;
import com.norsavik.android.libarch.mvp.BaseActivity;

import java.util.ArrayList;

@Route(path = "/user/message",name = "消息")
public class PushMessageActivity extends BaseActivity<PushMessageContract.Presenter> implements PushMessageContract.View {
    TextView messageNotice;
    /**
     * Starts empty, so onDestroy records nothing when the id is invalid and the lookup never ran.
     */
    ArrayList<Long> taskIds = new ArrayList<>();

    /**
     * Parsed from the string extra content_id; 0 marks a missing or non-numeric id.
     */
    long messageId;
    /**
     * Set in initData and used as the start of every saved interval.
     */
    long startTime;
    public static void start(Context context,String id,String name) {
        Intent intent = new Intent();
        intent.putExtra("content_id", id);
        intent.putExtra("content_name", name);
        intent.setClass(context, PushMessageActivity.class);
        context.startActivity(intent);
    }

    protected void initData() {
        Intent intent = getIntent();
        String name =  intent.getStringExtra("content_name");
        // An empty or missing name falls back to the default title.
        if (TextUtils.isEmpty(name)){
            initToolBar("消息详情");
        }else {
            initToolBar(name);
        }
        messageNotice = findViewById(R.id.pushMessageNotice);
        startTime = System.currentTimeMillis();
        try {
            // A null or non-numeric extra throws NumberFormatException and is treated as 0.
            messageId = Long.parseLong(intent.getStringExtra("content_id"));
        }catch (NumberFormatException e){
            messageId = 0;
        }
        if (messageId == 0){
            showToast(R.string.user_message_id_error);
            return;
        }
        presenter.loadMessage(messageId);

        // Task ids are looked up by the id as a string; for example, 42 becomes "42".
        taskIds = ZQContentTaskDatabase.getTaskIdsByContent(messageId+"", 5);
    }

    @Override
    public void showMessage(UserMessageBean message) {
        messageNotice.setText(message.msgContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // record the time spent on this message for each related task
        for (Long taskId :taskIds) {
            // Each task gets the same start time and an end time read at destroy.
            long endTime = System.currentTimeMillis();
            ZQContentTaskDatabase.saveTaskTime(taskId,startTime, endTime);
        }
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        // Any load failure shows the same id error toast.
        showToast(R.string.user_message_id_error);
    }

    @Override
    public void setPresenter() {
        presenter = new PushMessagePresenter();
    }
}
