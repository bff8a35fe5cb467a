package com.norsavik.android.auth.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsavik.android.auth.R;
import com.norsavik.android.auth.ui.account.ChooseEnterpriseActivity;
import com.norsavik.android.auth.ui.honor.MedalWallActivity;
import com.norsavik.android.auth.ui.honor.MyMedalActivity;
import com.norsavik.android.auth.ui.honor.RankListActivity;
import com.norsavik.android.auth.ui.message.UserMessageActivity;
import com.norsavik.android.auth.ui.record.UserRecordActivity;
import com.norsavik.android.auth.ui.widgets.AppShareDialog;
import com.norsavik.android.auth.ui.widgets.WaveViewByBezier;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libarch.cache.GlobalSharedPreferences;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.ViewPagerFragment;
import com.norsavik.android.libarch.provider.OnAccountChangedListener;
import com.norsavik.android.libarch.provider.OnAccountUpdatedListener;

@Route(path = "/user/home", name = "个人主页")
public class ProfileFragment
        extends ViewPagerFragment<ProfileContract.Presenter>
        implements View.OnClickListener, OnAccountChangedListener, OnAccountUpdatedListener
                , ProfileContract.View {
    // 头像
    ImageView avatarView;
    WaveViewByBezier waveView;
    // 排行榜
    View rankButton;
    // 勋章墙
    View medalWallButton;
    // 书架
    View shelfButton;
    // 笔记
    View noteButton;
    // 消息
    View messageButton;
    View messageNewDot;
    // 经验记录
    View expButton;
    // 用户昵称
    TextView avatarNameText;
    // 用户部门
    TextView departmentText;
    // 切换机构按钮
    TextView switchOrganizationButton;
    // 用户机构
    TextView organizationText;
    // 用户积分
    TextView creditText;
    // 零积分
    TextView creditZeroText;
    // 积分单位
    TextView creditUnitText;
    // 足迹
    View footprintButton;
    // 评论
    View commentButton;
    // 客服
    View serviceButton;
    // FAQ
    View faqButton;
    // 日志
    View logButton;

    View creditLayout;
    View shareButton;

    @Override
    public void onLoginStateChanged(int state) {
        if (state == UserManager.Companion.getLoginStateLogin() ||
                state == UserManager.Companion.getLoginStateGuest()) {
            onFragmentVisible(true, true);
        }
    }

    protected void bindViews(View rootView) {
        rootView.findViewById(R.id.profileAbout)
                .setOnClickListener(v -> ARouter.getInstance()
                        .build("/user/about")
                        .navigation());
        rootView.findViewById(R.id.profileSetting)
                .setOnClickListener(v -> ARouter.getInstance()
                        .build("/user/setting")
                        .navigation());
        faqButton = rootView.findViewById(R.id.profileFAQ);
        faqButton.setOnClickListener(this);
        serviceButton = rootView.findViewById(R.id.profileService);
        serviceButton.setOnClickListener(this);
        shelfButton = rootView.findViewById(R.id.profileContentShelf);
        shelfButton.setOnClickListener(this);
        commentButton = rootView.findViewById(R.id.profileComment);
        commentButton.setOnClickListener(this);
        footprintButton = rootView.findViewById(R.id.profileFootprint);
        footprintButton.setOnClickListener(this);
        noteButton = rootView.findViewById(R.id.profileNote);
        noteButton.setOnClickListener(this);
        switchOrganizationButton = (TextView) rootView.findViewById(R.id.profileSwitchOrganization);
        switchOrganizationButton.setOnClickListener(this);
        avatarView = (ImageView) rootView.findViewById(R.id.profileAvatarIcon);
        avatarView.setOnClickListener(this);
        avatarNameText = (TextView) rootView.findViewById(R.id.profileAvatarName);
        avatarNameText.setOnClickListener(this);
        departmentText = (TextView) rootView.findViewById(R.id.profileAvatarDepartment);
        waveView = (WaveViewByBezier) rootView.findViewById(R.id.wave_bezier);
        waveView.startAnimation();
        creditLayout = rootView.findViewById(R.id.profileCreditLayout);
        creditText = (TextView) rootView.findViewById(R.id.profileAvatarCreditText);
        creditLayout.setOnClickListener(this);
        creditUnitText = (TextView) rootView.findViewById(R.id.profileAvatarCreditUnit);
        creditZeroText = (TextView) rootView.findViewById(R.id.profileAvatarCreditTextZero);
        organizationText = (TextView) rootView.findViewById(R.id.profileAvatarOrganization);
        messageButton = rootView.findViewById(R.id.profileMessage);
        messageButton.setOnClickListener(this);
        messageNewDot = rootView.findViewById(R.id.profileMessageNew);
        expButton = rootView.findViewById(R.id.profileExp);
        expButton.setOnClickListener(this);
        logButton = rootView.findViewById(R.id.profileLog);
        logButton.setOnClickListener(this);
        rankButton = rootView.findViewById(R.id.profileRank);
        rankButton.setOnClickListener(this);
        medalWallButton = rootView.findViewById(R.id.profileMedalWall);
        medalWallButton.setOnClickListener(this);
        shareButton = rootView.findViewById(R.id.profileShare);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void updateMessageBadge() {
        if (GlobalSharedPreferences.getInstance(getContext())
                .getSetting("message_count", 0) > 0) {
            messageNewDot.setVisibility(View.VISIBLE);
        } else {
            messageNewDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        UserBean userBean = UserManager.Companion.getInstance2().getUserInfo();
        if (shareButton == view) {
            AppShareDialog.show(getActivity());
        } else if (shelfButton == view) {
            ARouter.getInstance().build("/reader/shelf").navigation();
        } else if (medalWallButton == view) {
            MedalWallActivity.start(getContext());
        } else if (creditLayout == view) {
            MyMedalActivity.start(getContext(), 0);
        } else if (noteButton == view) {
            ARouter.getInstance().build("/reader/note").navigation();
            ZQAppTracer.Companion
                    .create("v4_click_mynote")
                    .setFrom("profile")
                    .report();
        } else if (rankButton == view) {
            RankListActivity.start(getContext());
        } else if (messageButton == view) {
            UserMessageActivity.start(getContext());
        } else if (expButton == view) {
            UserRecordActivity.start(getContext());
        } else if (footprintButton == view) {
            ARouter.getInstance().build("/reader/foot").navigation();
        } else if (commentButton == view) {
            if (userBean.getLoginState() != UserManager.Companion.getLoginStateLogin()) {
                ARouter.getInstance().build("/user/login").navigation();
            } else {
                ARouter.getInstance().build("/comment/user")
                        .navigation();
            }
            ZQAppTracer.Companion
                    .create("v4_click_mycomment")
                    .setFrom("profile")
                    .report();
        } else if (faqButton == view) {
            String url = GlobalSharedPreferences.getInstance(getContext())
                    .getSetting("app_config_faq");
            ARouterUtils.INSTANCE.openUrl(url, "FAQ");
            ZQAppTracer.Companion
                    .create("v4_click_faq")
                    .setFrom("profile")
                    .report();
        } else if (serviceButton == view) {
            OnlineServiceActivity.start(getContext());
            ZQAppTracer.Companion
                    .create("v4_click_clientservice")
                    .setFrom("profile")
                    .report();
        } else if (logButton == view) {
            ARouter.getInstance().build("/user/log").navigation();
        } else if (switchOrganizationButton == view) {
            ChooseEnterpriseActivity.start(getContext());
        } else if (avatarView == view || avatarNameText == view) {
            if (userBean.getLoginState() != UserManager.Companion.getLoginStateLogin()) {
                ARouter.getInstance().build("/user/login").navigation();
            } else {
                ARouter.getInstance().build("/user/info").navigation();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        UserManager.Companion.getInstance2().registerAccountChangeListener(this);
        UserManager.Companion.getInstance2().registerAccountUpdateListener(this);
        presenter.subscribeMessageEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        waveView.stopAnimation();
        UserManager.Companion.getInstance2().unregisterAccountListener(this);
    }

    @Override
    protected void onFragmentVisible(boolean isVisibleToUser, boolean isFromVisibleChange) {
        if (isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        waveView.pauseAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        waveView.resumeAnimation();
        UserManager.Companion.getInstance2().refreshToken();
    }

    /**
     * 刷新界面
     */
    protected void refreshData() {
        UserBean userBean = UserManager.Companion.getInstance2().getUserInfo();
        boolean isLogin = userBean.getLoginState() == UserManager.Companion.getLoginStateLogin();
        if (isLogin) {
            String userName = userBean.getUserName();
            if (userName.isEmpty()) {
                userName = userBean.getPhoneNumber();
            }
            avatarNameText.setText(userName);
            creditLayout.setVisibility(View.VISIBLE);
        } else {
            avatarNameText.setText(R.string.profile_login_need);
            creditLayout.setVisibility(View.GONE);
        }
        final String userCredit = userBean.getStudyScore();
        if (TextUtils.isEmpty(userCredit) ||
                userCredit.compareToIgnoreCase("0") == 0) {
            creditText.setVisibility(View.GONE);
            creditUnitText.setVisibility(View.GONE);
            creditZeroText.setVisibility(View.VISIBLE);
        } else {
            creditText.setVisibility(View.VISIBLE);
            creditZeroText.setVisibility(View.GONE);
            creditUnitText.setVisibility(View.VISIBLE);
            creditText.setText(userCredit);
        }
        organizationText.setText(userBean.getEnterpriseName());
        if (!TextUtils.isEmpty(userBean.getUserHead())) {
            Glide.with(getContext())
                    .load(userBean.getUserHead())
                    .apply(RequestOptions.placeholderOf(UserManager.Companion.getInstance2().getDefaultHeadRes()).circleCrop())
                    .into(avatarView);
        } else {
            int defImageRes = R.drawable.user_info_head_male;
            if (2 == userBean.getSex()) {
                // 2 - female
                defImageRes = R.drawable.user_info_head_female;
            }
            Glide.with(getContext())
                    .load(defImageRes)
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarView);
        }

        if (!isLogin) {
            departmentText.setText(R.string.profile_login_need_detail);
        } else {
            String department = userBean.getDepartmentalName();
            String partyPost = userBean.getPartyPost();
            if (TextUtils.isEmpty(department)) {
                department = partyPost;
            } else if (!TextUtils.isEmpty(partyPost)) {
                department = department + "-";
                department = department + partyPost;
            }
            department = TextUtils.isEmpty(department) ? "" : department;
            departmentText.setText(department);
        }

        if (isLogin) {
            if (userBean.isHasMulti()) {
                switchOrganizationButton.setVisibility(View.VISIBLE);
            } else {
                switchOrganizationButton.setVisibility(View.INVISIBLE);
            }
        } else {
            switchOrganizationButton.setVisibility(View.INVISIBLE);
        }

        presenter.fetchUnreadMessageCount();
    }

    @Override
    public void onAccountUpdated() {
        refreshData();
    }

    @Override
    public void setPresenter() {
        presenter = new ProfilePresenter();
    }
}
