/*
 * Full-screen popup that shows a reminder addressed to the account's phone number, with two action
 * buttons and an include toggle. Instances come only from create, and the views are built only
 * inside show, which also wires the click handlers and stores the listener. The see and know
 * buttons both dismiss the window and report action 0 or 1, together with the current included
 * flag, to the listener. The toggle handlers flip included and mirror it in the selected state of
 * the include button.
 */
package com.norsavik.android.service.ui.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavik.android.libarch.provider.AccountService;
import com.norsavik.android.service.R;
import com.norsavik.android.service.model.bean.PartyAffairsBean;

public class PartyAffairsWindow extends PopupWindow {
    Activity activity;

    TextView contentText;
    TextView seeButton;
    TextView knowButton;
    TextView includeButton;
    TextView includeCompanionButton;

    /**
     * Starts false for each instance and is passed back with whichever action the user picks.
     */
    boolean included;

    OnBehaviorListener behaviorListener;
    /**
     * Private so that callers go through create.
     */
    private PartyAffairsWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void onSeeClick(View view) {
        // Dismisses before calling back, so the listener runs with the popup already closed.
        dismiss();
        if (behaviorListener != null) {
            behaviorListener.onBehavior(0, included);
        }
    }

    private void onKnowClick(View view) {
        dismiss();
        if (behaviorListener != null) {
            behaviorListener.onBehavior(1, included);
        }
    }

    private void onIncludeClick(View view) {
        included = !included;
        includeButton.setSelected(included);

    }

    private void onIncludeCompanionClick(View view){
        included=!included;
        includeButton.setSelected(included);

    }


    public static PartyAffairsWindow create(Activity activity) {
        return new PartyAffairsWindow(activity);
    }


    public void show(OnBehaviorListener listener, PartyAffairsBean partyAffairsBean, AccountService accountService) {
        behaviorListener = listener;
        View view = View.inflate(activity, R.layout.dialog_partyaffairs, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Shown before the child lookups below, which work on the already inflated view.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        seeButton = view.findViewById(R.id.partyAffairsSee);
        includeButton = view.findViewById(R.id.partyAffairsInclude);
        knowButton = view.findViewById(R.id.partyAffairsKnow);
        includeCompanionButton = view.findViewById(R.id.partyAffairsIncludeCompanion);
        seeButton.setOnClickListener(this::onSeeClick);
        knowButton.setOnClickListener(this::onKnowClick);
        includeButton.setOnClickListener(this::onIncludeClick);
        includeCompanionButton.setOnClickListener(this::onIncludeCompanionClick);
        contentText = view.findViewById(R.id.partyAffairsContent);
        // A null account service gives an empty phone in the greeting instead of an exception.
        String phone = accountService == null ? "" : accountService.getPhone();
        // A remind sum above 1 picks the multiple-reminder text: 2 gives
        // party_affairs_not_remind_m, while 1 or 0 gives party_affairs_not_remind.
        if (1 < partyAffairsBean.getRemindSum()) {
            includeCompanionButton.setText(R.string.party_affairs_not_remind_m);
        } else {
            includeCompanionButton.setText(R.string.party_affairs_not_remind);
        }
        // Fixed salutation, then the phone, a blank line and the bean's remind label.
        contentText.setText("尊敬的" + phone + ":\n\n" + partyAffairsBean.getRemindLabel());
    }

    /**
     * action is 0 for the see button and 1 for the know button; included is the toggle state at
     * the moment of the click.
     */
    public interface OnBehaviorListener {
        void onBehavior(int action, boolean included);
    }
}
