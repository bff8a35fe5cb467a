/*
 * Lists the user's messages with pull-to-refresh and load-more, opens a message when tapped, and
 * can act on all unread ones at once. Refresh and load-more go to the presenter's refreshMessages
 * and loadMessages, which answer through showMessages. Reading an item goes through markRead, then
 * saveReadState. The mark-all button opens a confirm dialog whose onConfirm sends the adapter's
 * unread ids to deleteMessages.
 */
package com.norsavik.android.auth.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.auth.ui.adapter.UserMessageAdapter;
import com.norsavik.android.auth.ui.widgets.MessageMarkDialog;
import com.norsavik.android.auth.ui.widgets.MessageTextDialog;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.mvp.BaseActivity;
import com.norsavik.android.libarch.utils.ZQLogger;
import com.norsavik.android.liblist.DividerItemDecoration;
import com.norsavik.android.liblist.RefreshRecyclerView;

import java.util.List;

@Route(path = "/user/messagelist",name = "消息列表")
public class UserMessageActivity extends BaseActivity<UserMessageContract.Presenter> implements UserMessageContract.View, RefreshRecyclerView.RefreshListener, UserMessageAdapter.MessageReadListener, MessageMarkDialog.ConfirmButtonClickListener {
    RefreshRecyclerView messageList;
    UserMessageAdapter messageAdapter;
    /**
     * Hidden in initViews and shown by each showMessages call with a non-null list.
     */
    View markAllButton;

    private void initViews() {
        messageList = findViewById(R.id.refresh_layout);
        markAllButton = findViewById(R.id.messageMarkAll);
        messageAdapter = new UserMessageAdapter(this);
        messageAdapter.setReadListener(this);

        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(messageAdapter);
        messageList.setViewHolder(LayoutInflater.from(this).inflate(R.layout.refresh_message_empty,messageList,false));
        messageList.enableRefresh(true);
        messageList.setRefreshListener(this);
        // This is the only initial load; onCreate never calls loadData. The refresh listener must
        // be set first so the triggered refresh reaches onRefresh.
        messageList.autoRefresh();
        messageList.addItemDecoration(new DividerItemDecoration(this));
        messageList.setShowFooterAtLestCount(10);
        messageList.setFooterEnable(true);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        markAllButton.setOnClickListener(this::onMarkAllClick);
        markAllButton.setVisibility(View.INVISIBLE);
    }

    private void loadData() {
        presenter.loadMessages();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }


    private void onMarkAllClick(View view) {
        // The dialog opens only when some message is unread; otherwise a tip toast is shown.
        if(!messageAdapter.hasUnread()) {
            showToast(R.string.user_message_tip);
        } else {
            // The dialog gets this activity as its confirm listener, so confirming reaches
            // onConfirm.
            new MessageMarkDialog(this, this);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(int position, UserMessageBean data) {
        if (data == null){
            return;
        }
        try {
            // A missing book type counts as 0, and msgType must parse as an int; a parse failure
            // or a null path lands in the catch, so the tap only logs.
            String bookType = data.getBookType()==null?"0":data.getBookType();
            int bookTypeInt = Integer.parseInt(bookType);
            String path = ARouterUtils.INSTANCE.getPathByContentTypeExtended(Integer.parseInt(data.getMsgType()), bookTypeInt);
            // Plain text messages open in a dialog here, three-meeting items go to their detail
            // route with the object id as a long, and other types use the generic content
            // navigation.
            if (path.equals("/user/message")) {
                new MessageTextDialog(this,data.objectId,0);
            }else if(path.equals("/branch/threeMeeting")){
                ARouter.getInstance().build("/branch/threeMeetingDetail")
                        .withLong("content_id", Long.parseLong(data.getObjectId())).navigation();
            }else {
                ARouterUtils.INSTANCE.navigateToContent(path,data.getObjectId(),data.title,bookTypeInt);
            }
        }catch (Exception e){
            ZQLogger.debug(e.toString());
        }
    }

    @Override
    public void onMarkAllRead(boolean success)
    {
        if(success) {
            showToast(R.string.user_message_all_read);
        }
    }



    @Override
    public void onRefresh() {
        presenter.refreshMessages();
    }

    @Override
    public void onMessageRead(int position, UserMessageBean message) {
        // Marks the row first, then persists the read state.
        presenter.markRead(position,message);
        presenter.saveReadState(position,message);
    }

    @Override
    public void showMessages(List<UserMessageBean> messageBeans, boolean isMarked, boolean hasMore) {
        // A null list means the load failed; the retry action calls loadMessages rather than
        // refreshMessages.
        if (messageBeans == null){
            messageList.showLoadError(()->loadData());
            return;
        }
        // isMarked true replaces all rows; false appends them as the next page.
        if(isMarked)
            messageAdapter.setData(messageBeans);
        else
            messageAdapter.addMessages(messageBeans);
        markAllButton.setVisibility(View.VISIBLE);

        // hasMore tells the list whether load-more stays enabled.
        messageList.loadComplete(hasMore);

    }

    @Override
    public void onItemRemoved(int position) {
        messageList.updateItem(position);
    }

    @Override
    public void onConfirm() {
        // takeUnreadIds returns the ids as one string; an empty string means there is nothing to
        // send.
        String ids  = messageAdapter.takeUnreadIds();
        if (TextUtils.isEmpty(ids)){
            return;
        }
        presenter.deleteMessages(ids);
        // Ends any loading state while keeping the current load-more setting.
        messageList.loadComplete(messageList.getLoadingMoreEnable());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        initViews();
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        // Runs the base handling, then also shows the throwable's message as a toast.
        super.onNetworkError(throwable);
        showToast(throwable.getMessage());
    }

    @Override
    public void setPresenter() {
        presenter = new UserMessagePresenter();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMessages();
    }

}
