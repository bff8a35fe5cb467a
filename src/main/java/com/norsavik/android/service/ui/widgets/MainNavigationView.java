/*
 * A bottom-navigation tab item that inflates a layout holding an icon, an optional title and a
 * badge, and switches the icon and title colour between an active and an inactive style. The style
 * setters store drawable and colour resource ids, then call updateSelected again with the last
 * stored selection flag. Styles can therefore be set before or after selection, and the view
 * repaints either way. The badge and title start invisible: setTitle shows the title, and
 * setCompactIcon removes it and enlarges the icon.
 */
package com.norsavik.android.service.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.norsavik.android.libarch.utils.BitmapUtils;
import com.norsavik.android.service.R;

public class MainNavigationView extends FrameLayout {

    private ImageView iconImage;

    private TextView dotText;
    /**
     * Icon shown when selected; initViews gives it a default so updateSelected always has a
     * resource to apply.
     */
    @DrawableRes
    private int activeIconRes;
    /**
     * Zero means not set, and updateSelected then leaves the current icon in place when
     * deselected.
     */
    @DrawableRes
    private int inactiveIconRes;
    @ColorRes
    private int activeColorRes;
    @ColorRes
    private int inactiveColorRes;
    private TextView titleText;
    /**
     * Last state passed to updateSelected, which the style setters apply again after changing
     * resources.
     */
    private boolean selected;


    public MainNavigationView(@NonNull Context context) {
        this(context, null);
    }

    public MainNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_navigation_layout, this, true);

        iconImage = findViewById(R.id.naviIv);
        dotText = findViewById(R.id.dotTv);
        // Hidden until setBadgeCount receives a positive number.
        dotText.setVisibility(INVISIBLE);
        titleText = findViewById(R.id.naviTv);
        titleText.setTextColor(getResources().getColor(R.color.black_normal));
        // INVISIBLE rather than GONE keeps the title's space reserved until setTitle or
        // setCompactIcon changes it.
        titleText.setVisibility(INVISIBLE);

        activeIconRes = R.drawable.ic_navi_empty;
        activeColorRes = R.color.colorPrimary;
        inactiveColorRes = R.color.black_alpha;
    }


    /**
     * Maps the count to badge text: 1 to 99 shows the number, e.g. 42 gives "42"; anything above
     * 99 shows "99+"; zero or a negative value clears and hides the badge.
     */
    public void setBadgeCount(int number) {
        if (number > 0 && number <= 99) {
            dotText.setText("" + number);
            dotText.setVisibility(VISIBLE);
        } else if (number > 99) {
            dotText.setText("99+");
            dotText.setVisibility(VISIBLE);

        } else {
            dotText.setText("");
            dotText.setVisibility(INVISIBLE);

        }
    }


    public void updateSelected(boolean selected) {
        this.selected = selected;
        if (selected) {

            iconImage.setImageResource(activeIconRes);
            titleText.setTextColor(getResources().getColor(activeColorRes));
        } else {
            // With no inactive icon set, the active icon stays on screen after deselection.
            if (inactiveIconRes != 0) {
                iconImage.setImageResource(inactiveIconRes);
            }
            titleText.setTextColor(getResources().getColor(inactiveColorRes));
        }

    }

    public void setActiveStyle(@DrawableRes int iconRes, @ColorRes int colorRes) {
        this.activeColorRes = colorRes;
        this.activeIconRes = iconRes;
        // Falls back to the active icon so deselection still has an icon to show, but keeps an
        // inactive icon that was set earlier.
        if (inactiveIconRes == 0) {
            inactiveIconRes = iconRes;
        }
        updateSelected(selected);
    }

    /**
     * GONE removes the title from layout so the icon can take its space; 40 dp is converted to
     * pixels for the device density.
     */
    public void setCompactIcon() {
        titleText.setVisibility(GONE);
        ViewGroup.LayoutParams lp = iconImage.getLayoutParams();
        lp.width = BitmapUtils.dpToPx(getContext(), 40);
        lp.height = BitmapUtils.dpToPx(getContext(), 40);
        iconImage.setLayoutParams(lp);

    }

    public void setInactiveStyle(@DrawableRes int iconRes, @ColorRes int colorRes) {
        this.inactiveColorRes = colorRes;
        this.inactiveIconRes = iconRes;
        updateSelected(selected);
    }

    public void setTitle(@StringRes int res) {
        titleText.setText(res);
        titleText.setVisibility(VISIBLE);
    }

}
