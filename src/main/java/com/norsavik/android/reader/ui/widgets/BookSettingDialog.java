/*
 * Runs the reader's settings dialog, which edits the BookSettingParams object held by the
 * activity's BookReaderView and pushes each change back to that view. The constructor captures the
 * activity, its reader view and the shared params. onCreate inflates the layout, finds every
 * control, wires the listeners and finally calls refreshViews to paint the current state. Each
 * user action takes the same path: a listener writes the new value into the params, an update
 * method redraws the matching section of the dialog, and a reader-view call applies the change to
 * the pages.
 */
package com.norsavik.android.reader.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.ui.BookReaderActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class BookSettingDialog extends BaseDialog {
    private BookReaderActivity readerActivity;
    private BookReaderView readerView;
    /**
     * Same object the reader view reads its settings from, so every setter called here changes the
     * reader's settings directly; it is fetched once, so the dialog edits this instance for its
     * whole lifetime.
     */
    private BookSettingParams settingParams;

    private View rootView;
    private BookReaderSeekBar brightnessSeekBar;
    private TextView systemBrightnessButton;

    private TextView fontSubButton;
    private TextView fontSizeText;
    private TextView fontAddButton;

    /**
     * Each theme button is a FrameLayout whose child at index 1 is toggled by
     * updateThemeSelection, shown only on the active theme's button.
     */
    private FrameLayout themeWheatButton;
    private FrameLayout themePaleGreenButton;
    private FrameLayout themeLightCyanButton;
    private FrameLayout themePlumButton;
    private FrameLayout themeWhiteButton;
    private FrameLayout themeNightButton;

    private TextView defaultFontText;
    private TextView extraFont1Text;
    private TextView extraFont2Text;

    private TextView pageTurningText;
    private TextView translationText;
    private TextView noPageTurnText;

    /**
     * The reader view is read from the activity immediately, so the activity must already have
     * one; a null reader view throws here at getSettingParams before the guard in refreshViews is
     * ever reached.
     */
    public BookSettingDialog(Context context, BookReaderActivity readerActivity) {
        super(context, R.style.BookReaderDialog);
        this.readerActivity = readerActivity;
        this.readerView = readerActivity.getReaderView();
        this.settingParams = readerView.getSettingParams();
    }

    private void refreshViews() {
        // Without params or a reader view every update method below would throw, so the dialog is
        // left showing its inflated defaults instead.
        if (settingParams == null || readerView == null) {
            return;
        }
        updateBrightness();
        updateFontSection();
        updateThemeSelection();
        updatePageTurnMode();
    }

    /**
     * One listener shared by all six theme buttons, dispatching on view id; an id matching none of
     * the branches changes nothing.
     */
    private View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.setting_theme_wheat) { // 麦黄
                settingParams.setTheme(BookSettingParams.THEME_WHEAT);
                onThemeChanged();
            } else if (view.getId() == R.id.setting_theme_palegreen) { // 豆青
                settingParams.setTheme(BookSettingParams.THEME_PALEGREEN);
                onThemeChanged();
            } else if (view.getId() == R.id.setting_theme_lightcyan) {
                settingParams.setTheme(BookSettingParams.THEME_LIGHTCYAN);
                onThemeChanged();
            } else if (view.getId() == R.id.setting_theme_plum) {
                settingParams.setTheme(BookSettingParams.THEME_PLUM);
                onThemeChanged();
            } else if (view.getId() == R.id.setting_theme_white) { // 皓白
                settingParams.setTheme(BookSettingParams.THEME_WHITE);
                onThemeChanged();
            } else if (view.getId() == R.id.setting_theme_night) { // 夜间
                settingParams.setTheme(BookSettingParams.THEME_NIGHT);
                onThemeChanged();
            }
        }
    };

    private void updateBrightness() {
        // System mode shows the button in the accent colour with the selected background; manual
        // mode shows it gray with the plain background.
        if (settingParams.isSystemBrightness()) {
            systemBrightnessButton.setTextColor(getContext().getResources().getColor(R.color.readerAccent));
            systemBrightnessButton.setBackground(getContext().getResources().getDrawable(R.drawable.reader_button_select_background));
        } else {
            systemBrightnessButton.setTextColor(getContext().getResources().getColor(R.color.gray));
            systemBrightnessButton.setBackground(getContext().getResources().getDrawable(R.drawable.reader_button_background));
        }
        int brightness = settingParams.getBrightness();
        // The seek bar still moves to the stored value in system mode; the listener ignores this
        // change because fromUser is false.
        brightnessSeekBar.setProgress(brightness);
    }

    private void updateFontSection() {
        int textSize = settingParams.getTextSize();
        fontSizeText.setText(String.valueOf(textSize));

        // All three font labels are reset to unselected gray first, so at most one ends up
        // highlighted after the switch.
        defaultFontText.setSelected(false);
        defaultFontText.setTextColor(getContext().getResources().getColor(R.color.gray));
        extraFont1Text.setSelected(false);
        extraFont1Text.setTextColor(getContext().getResources().getColor(R.color.gray));
        extraFont2Text.setSelected(false);
        extraFont2Text.setTextColor(getContext().getResources().getColor(R.color.gray));

        String fontName = settingParams.getTypeface();
        // A typeface name other than the three keys leaves every label gray; a null name throws,
        // since a String switch calls hashCode on its value.
        switch (fontName) {
            case "DEFAULT":
                defaultFontText.setSelected(true);
                defaultFontText.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case "FZZHUNYSJW":
                extraFont1Text.setSelected(true);
                extraFont1Text.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case "FZXBSJW":
                extraFont2Text.setSelected(true);
                extraFont2Text.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
        }
    }

    private void updateThemeSelection() {
        int theme = settingParams.getTheme();

        // Every marker is hidden before the matching one is shown; a button with fewer than two
        // children would make getChildAt(1) return null and throw.
        themeWheatButton.getChildAt(1).setVisibility(View.GONE);
        themePaleGreenButton.getChildAt(1).setVisibility(View.GONE);
        themeLightCyanButton.getChildAt(1).setVisibility(View.GONE);
        themePlumButton.getChildAt(1).setVisibility(View.GONE);
        themeWhiteButton.getChildAt(1).setVisibility(View.GONE);
        themeNightButton.getChildAt(1).setVisibility(View.GONE);
        // A theme value not among the six constants leaves every marker hidden.
        switch (theme) {
            case BookSettingParams.THEME_WHEAT:
                themeWheatButton.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case BookSettingParams.THEME_PALEGREEN:
                themePaleGreenButton.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case BookSettingParams.THEME_LIGHTCYAN:
                themeLightCyanButton.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case BookSettingParams.THEME_PLUM:
                themePlumButton.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case BookSettingParams.THEME_WHITE:
                themeWhiteButton.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case BookSettingParams.THEME_NIGHT:
                themeNightButton.getChildAt(1).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The three buttons store turn types 0, 1 and 3; these numbers must match the cases in
     * updatePageTurnMode or the chosen button will not highlight.
     */
    private View.OnClickListener pageTurnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.setting_turning_page) { // 翻页
                settingParams.setTurnPageType(0);
                onPageTurnChanged();
            } else if(view.getId() == R.id.setting_translation) { // 移动
                settingParams.setTurnPageType(1);
                onPageTurnChanged();
            } else if(view.getId() == R.id.setting_nope) { // 无
                settingParams.setTurnPageType(3);
                onPageTurnChanged();
            }
        }
    };

    private void updatePageTurnMode() {

        pageTurningText.setSelected(false);
        pageTurningText.setTextColor(getContext().getResources().getColor(R.color.gray));
        translationText.setSelected(false);
        translationText.setTextColor(getContext().getResources().getColor(R.color.gray));
        noPageTurnText.setSelected(false);
        noPageTurnText.setTextColor(getContext().getResources().getColor(R.color.gray));

        int turnPageType = settingParams.getTurnPageType();
        // Only types 0, 1 and 3 select a label; any other stored type leaves all three gray.
        switch (turnPageType) {
            case 0:
                pageTurningText.setSelected(true);
                pageTurningText.setTextColor(getContext().getResources().getColor(R.color.white));
                break;
            case 1:
                translationText.setSelected(true);
                translationText.setTextColor(getContext().getResources().getColor(R.color.white));
                break;

            case 3:
                noPageTurnText.setSelected(true);
                noPageTurnText.setTextColor(getContext().getResources().getColor(R.color.white));
                break;

        }
    }

    /**
     * Redraws the brightness controls from params, then asks the reader view to apply the stored
     * brightness to the screen.
     */
    private void onBrightnessChanged() {
        updateBrightness();
        readerView.applyScreenBrightness();
    }

    /**
     * Used for both size and typeface changes. It refreshes the font labels and shows the
     * activity's loading indicator. It then reads the current page index within the chapter on an
     * IO thread and, back on the main thread, shows that index again so the reader redraws at that
     * position with the new text settings.
     */
    private void applyFontSize() {
        updateFontSection();
        readerActivity.setLoadingVisible(true);
        // just(1) only starts the chain; map ignores the emitted value and replaces it with the
        // page index.
        Flowable.just(1).subscribeOn(Schedulers.io()).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(@NonNull Integer integer) throws Exception {
                return readerView.getPageIndexInChapter();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer pageIndex) throws Exception {
                readerView.showPage(pageIndex);
                readerActivity.setLoadingVisible(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // The error path also hides the loading indicator, so a failure while reading the
                // page index does not leave it on screen.
                readerActivity.setLoadingVisible(false);
            }
        });
    }

    /**
     * A theme change repaints through refreshPages and does not recompute the page index as font
     * changes do.
     */
    private void onThemeChanged() {
        updateThemeSelection();
        readerView.refreshPages();
    }

    /**
     * A turn-mode change is applied through applyTextStyle on the reader view.
     */
    private void onPageTurnChanged() {
        updatePageTurnMode();
        readerView.applyTextStyle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_book_setting, null);
        setContentView(rootView);

        brightnessSeekBar = (BookReaderSeekBar) rootView.findViewById(R.id.setting_brightness_seekbar);
        systemBrightnessButton = rootView.findViewById(R.id.setting_system_brightness);

        // Sets the brightness range stored in params to 0 through 255.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write to params. The programmatic setProgress in
                // updateBrightness arrives with fromUser false, so redrawing the controls never
                // feeds back into the settings.
                if (fromUser) {
                    brightnessSeekBar.setProgress(progress);
                    settingParams.setBrightness(progress);
                    onBrightnessChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        systemBrightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either branch passes a value to setBrightness and then redraws; pressing the
                // button while not in system mode stores -1, otherwise the current brightness is
                // stored again.
                if (settingParams.isSystemBrightness()) {
                    int brightness = settingParams.getBrightness();
                    settingParams.setBrightness(brightness);
                } else {
                    settingParams.setBrightness(-1);
                }
                onBrightnessChanged();
            }
        });

        fontSubButton = rootView.findViewById(R.id.setting_font_sub);
        fontSizeText = rootView.findViewById(R.id.setting_font_size);
        fontAddButton = rootView.findViewById(R.id.setting_font_add);
        fontSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int fontSize = settingParams.getTextSize();
                // Steps down by 2 with a floor of 10: from 12 the size becomes 10 and is applied,
                // while from 10 the result of 8 is rejected with a toast and nothing changes.
                fontSize -= 2;
                if (fontSize < 10) {
                    Toast.makeText(getContext(), "已到最小字体尺寸", Toast.LENGTH_SHORT).show();
                    return;
                }
                settingParams.setTextSize(fontSize);
                applyFontSize();
            }
        });
        fontAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int fontSize = settingParams.getTextSize();
                // Steps up by 2 with a ceiling of 24: from 22 the size becomes 24, while from 24
                // the result of 26 is rejected with a toast.
                fontSize += 2;
                if (fontSize > 24) {
                    Toast.makeText(getContext(), "已到最大字体尺寸", Toast.LENGTH_SHORT).show();
                    return;
                }
                settingParams.setTextSize(fontSize);
                applyFontSize();
            }
        });

        defaultFontText = rootView.findViewById(R.id.setting_font_default);
        defaultFontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These typeface keys must match the cases in updateFontSection exactly, or no
                // label highlights after the change.
                settingParams.setTypeface("DEFAULT");
                applyFontSize();
            }
        });
        extraFont1Text = rootView.findViewById(R.id.setting_font_extra1);
        extraFont1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingParams.setTypeface("FZZHUNYSJW");
                applyFontSize();
            }
        });
        extraFont2Text = rootView.findViewById(R.id.setting_font_extra2);
        extraFont2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingParams.setTypeface("FZXBSJW");
                applyFontSize();
            }
        });

        themeWheatButton = rootView.findViewById(R.id.setting_theme_wheat);
        // All six theme buttons share themeClickListener, which tells them apart by view id.
        themeWheatButton.setOnClickListener(themeClickListener);
        themePaleGreenButton = rootView.findViewById(R.id.setting_theme_palegreen);
        themePaleGreenButton.setOnClickListener(themeClickListener);
        themeLightCyanButton = rootView.findViewById(R.id.setting_theme_lightcyan);
        themeLightCyanButton.setOnClickListener(themeClickListener);
        themePlumButton = rootView.findViewById(R.id.setting_theme_plum);
        themePlumButton.setOnClickListener(themeClickListener);
        themeWhiteButton = rootView.findViewById(R.id.setting_theme_white);
        themeWhiteButton.setOnClickListener(themeClickListener);
        themeNightButton = rootView.findViewById(R.id.setting_theme_night);
        themeNightButton.setOnClickListener(themeClickListener);

        pageTurningText = rootView.findViewById(R.id.setting_turning_page);
        pageTurningText.setOnClickListener(pageTurnClickListener);
        translationText = rootView.findViewById(R.id.setting_translation);
        translationText.setOnClickListener(pageTurnClickListener);
        noPageTurnText = rootView.findViewById(R.id.setting_nope);
        noPageTurnText.setOnClickListener(pageTurnClickListener);

        // Runs last because every update method dereferences the view fields assigned above.
        refreshViews();
    }
}
