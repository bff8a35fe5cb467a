/*
 * Full-screen overlay menu for the book reader activity. A top bar holds back, bookmark, more and
 * speech; a bottom bar holds chapter jumps, a page seek bar, the catalog, a theme toggle and
 * settings. Every action is routed back to the reader held as a BookReaderActivity, so the popup
 * must be created from that activity. show reveals the system bars, places the popup, refreshes
 * bookmark, progress and theme from the reader, and slides both bars in. slideOut animates them
 * away and dismisses at the end, and dismiss hides the system bars again. Because each show
 * re-reads the reader's state, one instance can be shown repeatedly.
 */
package com.norsavik.android.reader.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norsavik.android.core.utils.MobileTypeUtils;
import com.norsavik.android.libarch.utils.SystemParamsUtils;
import com.norsavik.android.libreader.utils.ReaderInfoUtils;
import com.norsavik.android.reader.R;
import com.norsavik.android.reader.ui.BookReaderActivity;

public class BookReaderMenuPopWindow extends PopupWindow {

    private View menuView;

    private long bookId;
    private BookReaderActivity readerActivity;
    private Context context;
    private int pageIndex;
    private int pageCount;


    private View topMenu;
    private TextView titleView;
    private ImageView backView;
    private ImageView markView;
    private ImageView moreView;
    private ImageView speechView;

    private View bottomMenu;
    private BookReaderSeekBar progressSeekBar;
    private TextView preChapterView;
    private TextView nextChapterView;
    private View catalogView;
    private View modeView;
    private View settingView;
    private TextView progressTipView;
    private TextView modeNameView;
    private ImageView modeIconView;

    /**
     * Length in milliseconds of each slide. Actions that call slideOut close the menu about this
     * long after the reader has already started acting.
     */
    private static final long animationDuration = 200l;

    public BookReaderMenuPopWindow(Context context, long bookId) {
        super(context);
        this.context = context;
        this.bookId = bookId;
        // The cast fails unless the context is a BookReaderActivity, which every handler relies
        // on.
        this.readerActivity = (BookReaderActivity) context;
        initViews();
        // With a notch, or when the reader view is shorter than the screen, the height is the
        // reader view height, since the status bar terms cancel. Otherwise it is the reader view
        // height minus the status bar, e.g. 2340 - 80 = 2260.
        int screnHeight = readerActivity.getReaderView().getScreenHeight();
        int statusBarHeight = ReaderInfoUtils.getStatusBarHeight(context);
        if (MobileTypeUtils.hasNotch((Activity) context) || screnHeight < ReaderInfoUtils.getScreenHeight(context)) {
            setHeight(screnHeight - statusBarHeight + statusBarHeight);
        } else {
            setHeight(screnHeight - statusBarHeight);
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Masking off the alpha byte gives a fully transparent white, so only the inflated bars
        // are visible.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE & 0x00ffffff));
    }

    /**
     * Applied whenever the menu closes: the bars are hidden and come back only transiently on a
     * swipe.
     */
    private void hideSystemUi() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        readerActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    private void initViews() {
        menuView = LayoutInflater.from(context).inflate(R.layout.popwin_bookreader_menu, null);
        setContentView(menuView);
        topMenu = menuView.findViewById(R.id.reader_top_menu);
        topMenu.setClickable(true);//消费点击事件
        titleView = (TextView) menuView.findViewById(R.id.reader_title);
        backView = (ImageView) menuView.findViewById(R.id.reader_back);
        markView = (ImageView) menuView.findViewById(R.id.reader_mark);
        moreView = menuView.findViewById(R.id.reader_more);
        speechView = menuView.findViewById(R.id.reader_speech);

        bottomMenu = menuView.findViewById(R.id.reader_bottom_menu);
        progressSeekBar = (BookReaderSeekBar) menuView.findViewById(R.id.reader_progress_seekbar);
        preChapterView = (TextView) menuView.findViewById(R.id.reader_pre_chapter);
        nextChapterView = (TextView) menuView.findViewById(R.id.reader_next_chapter);
        catalogView = menuView.findViewById(R.id.reader_catalog);
        modeView = menuView.findViewById(R.id.reader_mode);
        modeNameView = (TextView) menuView.findViewById(R.id.reader_mode_name);
        modeIconView = (ImageView) menuView.findViewById(R.id.reader_mode_icon);
        settingView = menuView.findViewById(R.id.reader_setting);
        progressTipView = menuView.findViewById(R.id.reader_progress_tip);

        // Taps on the transparent area between the bars reach the root and close the menu; taps
        // inside the clickable top bar do not get here.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without the slide animation before the activity handles back.
                dismiss();
                readerActivity.onBackPressed();
            }
        });
        // Falls back to a fixed app title when the reader reports no book name.
        titleView.setText(TextUtils.isEmpty(readerActivity.getBookName()) ? "智慧党建阅读器" : readerActivity.getBookName());

        // Shows the state at construction; show refreshes it on every open.
        updateBookmarkIcon();
        markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bookmark and redraws the icon from the reader's updated state; the
                // menu stays open.
                if (readerActivity.hasBookmark()) {
                    readerActivity.removeBookmark();
                } else {
                    readerActivity.addBookmark();
                }
                updateBookmarkIcon();
            }
        });

        catalogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This and the other navigation handlers start the slide-out and then call the
                // reader at once, so the target screen opens while the menu is still animating
                // away.
                slideOut();
                readerActivity.showCatalog();
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
                readerActivity.showBookDetail();
            }
        });

        speechView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                slideOut();
                readerActivity.startSpeech();
            }
        });
        preChapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
                readerActivity.toPreChapter();
            }
        });

        nextChapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
                readerActivity.toNextChapter();
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled here; the setProgress call re-enters this listener
                // with fromUser false. Progress 0 is forced to 1 so the bar and tip stay 1-based,
                // e.g. dragging to the far left of a 120-page book shows "1/120".
                if (fromUser) {
                    int max = seekBar.getMax();
                    if (progress == 0) {
                        progress = 1;
                    }
                    seekBar.setProgress(progress);
                    progressTipView.setText(String.valueOf(progress + "/" + max));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Shows the floating page tip as soon as a drag starts, with the same 0-to-1
                // clamp.
                int max = seekBar.getMax();
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    progress = 1;
                }
                progressTipView.setText(String.valueOf(progress + "/" + max));
                progressTipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The reader jumps only when the finger lifts, using the 1-based value the seek
                // bar holds.
                progressTipView.setVisibility(View.GONE);
                readerActivity.setReadProgress(seekBar.getProgress());
            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOut();
                readerActivity.showSettingDialog();
            }
        });

        modeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the reader theme between the values 5 and 4; any theme other than 5
                // switches to 5.
                if (readerActivity.getReaderTheme() == 5) {
                    readerActivity.setReaderTheme(4);
                } else {
                    readerActivity.setReaderTheme(5);
                }
                updateModeIcon();
            }
        });
    }

    /**
     * Called only from show: leaving out SYSTEM_UI_FLAG_FULLSCREEN lets the status bar appear
     * while content stays laid out full screen.
     */
    private void showSystemUi() {
        readerActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void updateBookmarkIcon() {
        markView.setImageResource((readerActivity.hasBookmark() ? R.drawable.icon_bookmark_fill : R.drawable.icon_bookmark_blank));
    }

    private void updateProgress() {
        // Without progress from the reader, the seek bar keeps its previous values.
        if (readerActivity.getReadProgress() == null) {
            return;
        }
        // currentIndex is shifted by one to fit the 1-based bar: index 9 of 120 sets progress 10
        // with max 120, which the bar draws as 10*100/120 = 8%.
        updateSeekBar(readerActivity.getReadProgress().getCurrentIndex() + 1, readerActivity.getReadProgress().getTotalCount());
    }

    private void updateModeIcon() {
        // Theme 5 makes the button offer the day icon and label; every other theme offers the
        // night ones.
        if (readerActivity.getReaderTheme() == 5) {
            modeIconView.setImageResource(R.drawable.book_menu_ic_day);
            modeNameView.setText("日间");
        } else {
            modeIconView.setImageResource(R.drawable.book_menu_ic_night);
            modeNameView.setText("夜间");
        }
    }


    /**
     * Every close path, animated or direct, ends here and re-hides the system bars.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        hideSystemUi();
    }

    /**
     * Each bar starts one of its own heights outside its place, the top bar above and the bottom
     * bar below, and slides to zero offset. clearAnimation at the end leaves both bars at their
     * laid-out positions.
     */
    public void slideIn() {
        TranslateAnimation topAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        topAnimation.setDuration(animationDuration);
        topAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (topMenu != null) {
                    topMenu.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (topMenu != null) {
            topMenu.startAnimation(topAnimation);
        }

        TranslateAnimation bottomAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        bottomAnimation.setDuration(animationDuration);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bottomMenu != null) {
                    bottomMenu.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (bottomMenu != null) {
            bottomMenu.startAnimation(bottomAnimation);
        }
    }

    /**
     * Reverse of slideIn: the top bar moves up and the bottom bar moves down by their own height.
     * Only the bottom animation's end dismisses the popup.
     */
    public void slideOut() {
        TranslateAnimation topAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        topAnimation.setDuration(animationDuration);
        topAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (topMenu != null) {
                    topMenu.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (topMenu != null) {
            topMenu.startAnimation(topAnimation);
        }

        TranslateAnimation bottomAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1);
        bottomAnimation.setDuration(animationDuration);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bottomMenu != null) {
                    bottomMenu.clearAnimation();
                    // Both animations last the same time, so dismissing here ends the popup once
                    // both bars are out of view.
                    dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (bottomMenu != null) {
            bottomMenu.startAnimation(bottomAnimation);
        }
    }

    /**
     * Max is set before progress, so a value above the old max is not clamped, and
     * BookReaderSeekBar computes its percentage against the new max.
     */
    public void updateSeekBar(int cur, int max) {
        progressSeekBar.setMax(max);
        progressSeekBar.setProgress(cur);
    }

    /**
     * The system bars are shown before the popup is placed; the state is then refreshed from the
     * reader and the bars slide in.
     */
    public void show() {
        showSystemUi();
        showAtLocation(readerActivity.getReaderView(), Gravity.BOTTOM, 0, 0);
        updateBookmarkIcon();
        updateProgress();
        slideIn();
        updateModeIcon();
    }
}
