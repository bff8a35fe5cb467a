/*
 * Sends meeting and user requests to the meeting service and passes each reply to the view. Each
 * method builds one call on the ZhuMuRetrofitHelper API, passing the app key and secret from
 * MeetingConstants. It then applies RxUtils.ioToMainTransformer and registers the subscription
 * with addDisposable so RxPresenter holds it. In most methods, success and failure reach the same
 * view callback, with null signalling failure. deleteMeeting2 reports deletion either way, and
 * deleteUser2 calls the view in neither case.
 */
package com.norsavik.android.zhumu.ui;

import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.zhumu.model.bean.MeetingBean;
import com.norsavik.android.zhumu.model.bean.MeetingCreateUserBean;
import com.norsavik.android.zhumu.model.bean.MeetingGetMeetingNumberBean;
import com.norsavik.android.zhumu.model.http.ZhuMuRetrofitHelper;

import io.reactivex.functions.Consumer;

public class MeetingPresenter extends RxPresenter<MeetingContract.View> implements MeetingContract.Presenter {
    /**
     * Both consumers are empty, so the string reply and any error are dropped and the view is
     * never told the outcome.
     */
    @Override
    public void deleteUser2(String email) {
        addDisposable(ZhuMuRetrofitHelper.getInstance().getZhuMuApis()
                .deleteUser(MeetingConstants.APP_KEY, MeetingConstants.APP_SECRET, email)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String userBean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Both consumers call onMeetingDeleted with no argument, so the view gets the same signal on
     * success and on error, and the string reply is never read.
     */
    @Override
    public void deleteMeeting2(String meeting_id, String email) {
        addDisposable(ZhuMuRetrofitHelper.getInstance().getZhuMuApis()
                .deleteMeeting(MeetingConstants.APP_KEY, MeetingConstants.APP_SECRET, meeting_id,  email)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String userBean) throws Exception {
                        view.onMeetingDeleted();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onMeetingDeleted();
                    }
                }));
    }

    @Override
    public void updatePassword(String email) {
        // Resets the password of the user with this email to MeetingConstants.DEFAULT_PASSWORD, so
        // the caller never supplies a password of its own.
        addDisposable(ZhuMuRetrofitHelper.getInstance().getZhuMuApis()
                .updatePassWord(MeetingConstants.APP_KEY, MeetingConstants.APP_SECRET, email, MeetingConstants.DEFAULT_PASSWORD)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<MeetingCreateUserBean>() {
                    @Override
                    public void accept(MeetingCreateUserBean userBean) throws Exception {
                        view.onPasswordUpdated(userBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A null bean marks failure, so onPasswordUpdated implementations must
                        // handle null.
                        view.onPasswordUpdated(null);
                    }
                }));
    }

    @Override
    public void createUser(String user, String name) {

        // The parameters reach createNewUser in swapped order: name goes first, then user.
        addDisposable(ZhuMuRetrofitHelper.getInstance().getZhuMuApis()
                .createNewUser(MeetingConstants.APP_KEY, MeetingConstants.APP_SECRET, name, user)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<MeetingCreateUserBean>() {
                    @Override
                    public void accept(MeetingCreateUserBean userBean) throws Exception {
                        view.onUserCreated(userBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the view gets null rather than a created-user bean.
                        view.onUserCreated(null);
                    }
                }));
    }

    @Override
    public void getMeetingUser(String loginName) {
        // Sends the fixed MeetingConstants.USER_TYPE with the login name. The contract calls this
        // parameter userName.
        addDisposable(ZhuMuRetrofitHelper.getInstance().getZhuMuApis()
                .getMeetingUserMessage(MeetingConstants.APP_KEY, MeetingConstants.APP_SECRET, MeetingConstants.USER_TYPE,  loginName)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<MeetingBean>() {
                    @Override
                    public void accept(MeetingBean meetingBean) throws Exception {
                        view.onMeetingUserLoaded(meetingBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A null MeetingBean tells the view that the lookup failed, whatever the
                        // cause.
                        view.onMeetingUserLoaded(null);
                    }
                }));

    }

    @Override
    public void createMeetingNumber2(String email, String display_name) {
        // The last argument is the literal "1" on every call, so callers choose only the email and
        // the display name.
        addDisposable(ZhuMuRetrofitHelper.getInstance().getZhuMuApis()
                .createMeetingNumber(MeetingConstants.APP_KEY, MeetingConstants.APP_SECRET, email, display_name, "1")
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Consumer<MeetingGetMeetingNumberBean>() {
                    @Override
                    public void accept(MeetingGetMeetingNumberBean meetingBean) throws Exception {
                        view.onMeetingNumberCreated(meetingBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the view receives null in place of a meeting number bean.
                        view.onMeetingNumberCreated(null);
                    }
                }));
    }

}
