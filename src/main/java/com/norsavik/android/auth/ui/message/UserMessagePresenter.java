/*
 * Drives the personal message screen: fetches message pages through AuthRetrofitHelper, keeps time
 * cursors for paging, marks messages read and reports each outcome to the view. refreshMessages
 * has to run first, because it seeds oldestTime; loadMessages then sends that cursor and moves it,
 * and before any refresh the cursor is 0. The read paths rewrite the stored "message_count"
 * setting and post a MessageEvent on RxBus so other listeners can update. Every request is
 * registered with addDisposable.
 */
package com.norsavik.android.auth.ui.message;

import com.norsavik.android.auth.model.bean.MessageDataBean;
import com.norsavik.android.auth.model.bean.UserMessageBean;
import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxBus;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.event.MessageEvent;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

/**
 *
 * @description 个人消息
 *
 */
public class UserMessagePresenter extends RxPresenter<UserMessageContract.View> implements
        UserMessageContract.Presenter {

    /**
     * Page size asked of the server. A page that comes back with exactly this many items is taken
     * to mean more may follow.
     */
    private int pageSize = 10;
    //用来分页加载用
    private long latestTime = 0;
    /**
     * Paging cursor. Both refresh and load set it from the response's oldest time, and
     * loadMessages sends it to fetch the next older page.
     */
    private long oldestTime = 0;

    @Override
    public void refreshMessages() {
        addDisposable(AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .getMessageList("sd", pageSize)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .map(new Function<MessageDataBean, List<UserMessageBean>>() {
                    @Override
                    public List<UserMessageBean> apply(MessageDataBean userMessageData) throws Exception {
                        // Records both cursors from the first page and stores latest plus one
                        // under "message_last_time"; for example, a latest of 1000 is saved as
                        // 1001.
                        latestTime = userMessageData.getLatest();
                        oldestTime = userMessageData.getOldest();
                        GlobalSharedPreferences.getInstance(view.getContext()).setSetting(
                                "message_last_time",
                                latestTime + 1
                        );

                        return userMessageData.getList();
                    }
                })
                .subscribe(new Consumer<List<UserMessageBean>>() {
                               @Override
                               public void accept(@NonNull List<UserMessageBean> userMessageBeans) throws Exception {
                                   // A full page means more may exist: 10 items give hasNext true
                                   // and 7 give false. The second argument is true only on this
                                   // refresh path.
                                   boolean hasNext = userMessageBeans.size() == pageSize;
                                   view.showMessages(userMessageBeans, true, hasNext);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {
                                // On failure the view gets a null list with both flags false, the
                                // same call loadMessages makes on its own errors.
                                view.showMessages(null, false, false);
                            }
                        }));
    }

    @Override
    public void loadMessages() {
        // Asks for the page older than oldestTime, then moves the cursor to that page's oldest
        // time. latestTime and the stored last time are left as they are.
        addDisposable(AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .getMessageList("pu", pageSize, oldestTime)
                .compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .map(new Function<MessageDataBean, List<UserMessageBean>>() {
                    @Override
                    public List<UserMessageBean> apply(MessageDataBean userMessageData) throws Exception {
                        oldestTime = userMessageData.getOldest();
                        return userMessageData.getList();
                    }
                })
                .subscribe(new Consumer<List<UserMessageBean>>() {
                               @Override
                               public void accept(@NonNull List<UserMessageBean> userMessageBeans) throws Exception {
                                   boolean hasNext = userMessageBeans.size() == pageSize;
                                   view.showMessages(userMessageBeans, false, hasNext);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {
                                view.showMessages(null, false, false);

                            }
                        }));
    }

    @Override
    public void deleteMessages(String messageIds) {
        // Sends the given ids as a single string in one readMessage call; nothing here splits
        // them.
        addDisposable(AuthRetrofitHelper.getInstance().getAuthApis().readMessage(messageIds)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(response -> onMarkReadSuccess(response), throwable -> onMarkReadError(throwable)));
    }

    /**
     * After a successful bulk read, resets the stored unread count to 0 and posts a MessageEvent
     * before telling the view, so bus listeners see the zero count.
     */
    private void onMarkReadSuccess(ApiResponse response) throws Exception {
        GlobalSharedPreferences.getInstance(view.getContext()).setSetting("message_count", 0);
        RxBus.getInstance().post(new MessageEvent());
        view.onMarkAllRead(true);
    }

    private void onMarkReadError(Throwable throwable) throws Exception {
        view.onMarkAllRead(false);
    }

    @Override
    public void markRead(int position, UserMessageBean message) {
        int oldReadStatus = message.getIsRead();
        // A message already at status 1 returns without a request; any other status goes to the
        // server.
        if (oldReadStatus == 1) {
            return;
        }

        // The id becomes a string by concatenation, so id 42 is sent as "42". Errors are dropped,
        // which leaves the message and the count unchanged.
        addDisposable(AuthRetrofitHelper.getInstance().getAuthApis().readMessage("" + message.id)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(response -> onSingleReadSuccess(oldReadStatus, message, position, response), throwable -> {
                }));
    }

    private void onSingleReadSuccess(int oldReadStatus, UserMessageBean message, int position, ApiResponse response) throws Exception {
        // Only status 0 lowers the stored count, and the result is clamped so a count already at 0
        // stays 0 rather than becoming -1. Other statuses besides 1 are still marked read but
        // leave the count alone.
        if (oldReadStatus == 0) {
            int count = GlobalSharedPreferences.getInstance(view.getContext()).getSetting("message_count", 0) - 1;
            if (count < 0) {
                count = 0;
            }
            GlobalSharedPreferences.getInstance(view.getContext()).setSetting("message_count", count);
            RxBus.getInstance().post(new MessageEvent());
        }
        // The bean is changed in place, so a later markRead on the same object returns early.
        message.setIsRead(1);
        view.onItemRemoved(position);
    }

    @Override
    public void saveReadState(int position, UserMessageBean message) {
        // Fetches the full message by id and hands it to the view with its list position. Failures
        // go to onNetworkError instead.
        addDisposable(AuthRetrofitHelper.getInstance()
                .getAuthApis()
                .getMessage(message.id)
                .compose(RxUtils.unwrapApiResponse())
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<UserMessageBean>() {
                    @Override
                    public void accept(UserMessageBean userMessageBean) throws Exception {
                        view.onItemClick(position, userMessageBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onNetworkError(throwable);
                    }
                }));

    }
}
