/*
 * A full-screen popup that shows the information image for one development step over an activity.
 * Instances come only from create. showStep inflates new content on each call, does nothing for
 * step 0 or below, and dismisses the popup on a tap anywhere on that content.
 */
package com.norsavik.android.branch.ui.pa;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norsavik.android.branch.R;

import java.util.ArrayList;

public class PaInformationWindow extends PopupWindow {

    Activity activity;

    private PaInformationWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void onDismissClick(View v){
        dismiss();
    }

    public static PaInformationWindow create(Activity activity) {
        return new PaInformationWindow(activity);
    }

    /**
     * Indexed by step. Slot 0 holds a placeholder 0 that is never read, because showStep returns
     * early for step 0. Usable steps run from 1 to 5.
     */
    static ArrayList<Integer> stepIcons = new ArrayList<>();


    static{
        stepIcons.add(0);//第0列
        stepIcons.add(R.drawable.pa_step_2_information);//第1列
        stepIcons.add(R.drawable.pa_step_3_information);//第2列
        stepIcons.add(R.drawable.pa_step_4_information);//第3列
        stepIcons.add(R.drawable.pa_step_5_information);//第4列
        stepIcons.add(R.drawable.pa_step_6_information);//第5列
    }

    public void showStep(int step) {
        if (step > 0) {
            View view = View.inflate(activity, R.layout.window_pa_information, null);
            setContentView(view);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);

            ImageView imageView = view.findViewById(R.id.pa_step_information);
            // The step must be at most 5, because get throws IndexOutOfBoundsException for 6 or
            // above.
            imageView.setImageResource(stepIcons.get(step));
            // Anchored to the activity's decor view and centred with no offset.
            showAtLocation(activity.getWindow().getDecorView(),   Gravity.CENTER, 0, 0);
            // The listener is on the whole inflated view, so a tap anywhere on it dismisses the
            // popup.
            view.setOnClickListener(this::onDismissClick);
        }
    }
}
