/*
 * Lets the user pick one of four rating levels by tapping one of four icons, and highlights the
 * chosen level's tag, label and icon. Each constructor inflates view_evaluate and registers this
 * view as the click listener of the four icons. onClick removes the highlight of the previous
 * level with clearLevel, stores the new level in currentLevel and highlights it with showLevel.
 * setLevel sets a level from code, getLevel reads it back, and disableOptions stops further taps.
 */
package com.norsavik.android.branch.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norsavik.android.branch.R;

public class EvaluateView extends LinearLayout implements View.OnClickListener{
    private View tagLayout1;
    private View tagLayout2;
    private View tagLayout3;
    private View tagLayout4;
    private TextView evaluateText1;
    private TextView evaluateText2;
    private TextView evaluateText3;
    private TextView evaluateText4;
    private ImageView disqualifiedIcon;
    private ImageView lightQualifiedIcon;
    private ImageView qualifiedIcon;
    private ImageView excellentIcon;
    //0:未评级 1：不合格 2：基本合格 3：合格 4：优秀
    private int currentLevel;


    public EvaluateView(Context context) {
        super(context);
        initViews();
    }

    public EvaluateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns one level's tag background to none, its label to the grey color_999999 and its icon
     * to the normal round shade. 0 means nothing was chosen, so there is nothing to undo, and
     * values outside 1 to 4 also change nothing.
     */
    private void clearLevel(int oldLevel) {
        if(oldLevel == 0) return;
        if(oldLevel == 1) {
            tagLayout1.setBackground(null);
            evaluateText1.setTextColor(getResources().getColor(R.color.color_999999));
            disqualifiedIcon.setBackground(getResources().getDrawable(R.drawable.view_shade_round_normal));
        } else if(oldLevel == 2) {
            tagLayout2.setBackground(null);
            evaluateText2.setTextColor(getResources().getColor(R.color.color_999999));
            lightQualifiedIcon.setBackground(getResources().getDrawable(R.drawable.view_shade_round_normal));
        } else if(oldLevel == 3) {
            tagLayout3.setBackground(null);
            evaluateText3.setTextColor(getResources().getColor(R.color.color_999999));
            qualifiedIcon.setBackground(getResources().getDrawable(R.drawable.view_shade_round_normal));
        } else if(oldLevel == 4) {
            tagLayout4.setBackground(null);
            evaluateText4.setTextColor(getResources().getColor(R.color.color_999999));
            excellentIcon.setBackground(getResources().getDrawable(R.drawable.view_shade_round_normal));
        }
        
    }


    /**
     * Tag layouts, labels and icons are matched by suffix: level 1 uses tag_layout_1,
     * evaluate_tv_1 and the disqualification icon, and so on up to level 4 with the excellent
     * icon.
     */
    private void initViews() {
        View targetView = LayoutInflater.from(getContext()).inflate(R.layout.view_evaluate, this, true);
        tagLayout1 = targetView.findViewById(R.id.tag_layout_1);
        tagLayout2 = targetView.findViewById(R.id.tag_layout_2);
        tagLayout3 = targetView.findViewById(R.id.tag_layout_3);
        tagLayout4 = targetView.findViewById(R.id.tag_layout_4);
        evaluateText1 = targetView.findViewById(R.id.evaluate_tv_1);
        evaluateText2 = targetView.findViewById(R.id.evaluate_tv_2);
        evaluateText3 = targetView.findViewById(R.id.evaluate_tv_3);
        evaluateText4 = targetView.findViewById(R.id.evaluate_tv_4);
        disqualifiedIcon = targetView.findViewById(R.id.evaluate_disqualification);
        lightQualifiedIcon = targetView.findViewById(R.id.evaluate_light_qualification);
        qualifiedIcon = targetView.findViewById(R.id.evaluate_qualification);
        excellentIcon = targetView.findViewById(R.id.evaluate_excellent);
        // All four icons share this view as their listener, and onClick tells them apart by view
        // id.
        disqualifiedIcon.setOnClickListener(this);
        lightQualifiedIcon.setOnClickListener(this);
        qualifiedIcon.setOnClickListener(this);
        excellentIcon.setOnClickListener(this);
    }

    /**
     * Mirror of clearLevel: the level's tag gets the da_evaluate_status_bg background, its label
     * turns white and its icon gets the selected round shade. It only adds a highlight and removes
     * none from other levels.
     */
    private void showLevel(int level) {
        if(level == 0) return;
        if(level == 1) {
            tagLayout1.setBackground(getResources().getDrawable(R.drawable.da_evaluate_status_bg));
            evaluateText1.setTextColor(getResources().getColor(R.color.white));
            disqualifiedIcon.setBackground(getResources().getDrawable(R.drawable.view_shade_round_select));
        } else if(level == 2) {
            tagLayout2.setBackground(getResources().getDrawable(R.drawable.da_evaluate_status_bg));
            evaluateText2.setTextColor(getResources().getColor(R.color.white));
            lightQualifiedIcon.setBackground(getResources().getDrawable(R.drawable.view_shade_round_select));
        } else if(level == 3) {
            tagLayout3.setBackground(getResources().getDrawable(R.drawable.da_evaluate_status_bg));
            evaluateText3.setTextColor(getResources().getColor(R.color.white));
            qualifiedIcon.setBackground(getResources().getDrawable(R.drawable.view_shade_round_select));
        } else if(level == 4) {
            tagLayout4.setBackground(getResources().getDrawable(R.drawable.da_evaluate_status_bg));
            evaluateText4.setTextColor(getResources().getColor(R.color.white));
            excellentIcon.setBackground(getResources().getDrawable(R.drawable.view_shade_round_select));
        }
    }

    /**
     * Only the icons are disabled, so taps no longer reach onClick, while setLevel can still show
     * a stored level.
     */
    public void disableOptions() {
        disqualifiedIcon.setEnabled(false);
        lightQualifiedIcon.setEnabled(false);
        qualifiedIcon.setEnabled(false);
        excellentIcon.setEnabled(false);
    }

    public int getLevel() {
        return currentLevel;
    }

    @Override
    public void onClick(View view) {
        // Tapping the level that is already chosen returns early and leaves it highlighted.
        // Otherwise the old level is cleared before currentLevel changes, because clearLevel needs
        // the old number. Example: with level 2 chosen, tapping the qualification icon clears
        // level 2, sets 3 and highlights level 3.
        if(view.getId() == R.id.evaluate_disqualification) {
            if(currentLevel == 1) return;
            clearLevel(currentLevel);
            currentLevel = 1;
        } else if(view.getId() == R.id.evaluate_light_qualification) {
            if(currentLevel == 2) return;
            clearLevel(currentLevel);
            currentLevel = 2;
        } else if(view.getId() == R.id.evaluate_qualification) {
            if(currentLevel == 3) return;
            clearLevel(currentLevel);
            currentLevel = 3;
        } else if(view.getId() == R.id.evaluate_excellent) {
            if(currentLevel == 4) return;
            clearLevel(currentLevel);
            currentLevel = 4;
        }

        // A click whose id matches none of the four icons leaves currentLevel unchanged and simply
        // repaints it.
        showLevel(currentLevel);
    }

    /**
     * Stores the level and highlights it through showLevel without calling clearLevel on any
     * earlier level; a level of 0 stores the unrated state and draws nothing.
     */
    public void setLevel(int level) {
        currentLevel = level;
        showLevel(currentLevel);
    }
}
