/*
 * Cycles through a list of short tips with a sliding animation. The constructors set up the
 * animations and register the view itself as the factory. setTexts stores the list and shows its
 * first entry, and startSwitching then runs a timer that moves to the next entry every 3 seconds
 * until stopSwitching clears it. An optional tip view is shown or hidden according to whether any
 * texts were given.
 */
package com.norsavik.android.sfreader.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norsavik.android.sfreader.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * desc :  文本显示
 */
public class TipsTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private String[] texts;
    private int textIndex = 0;
    private View tipView;
    /**
     * Holds the running timer subscription so stopSwitching can cancel it; clear leaves the
     * container usable for the next start.
     */
    protected CompositeDisposable compositeDisposable;

    public TipsTextSwitcher(Context context) {
        super(context);
        initSwitcher();
    }

    public TipsTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwitcher();
    }

    private void initSwitcher() {
        compositeDisposable = new CompositeDisposable();
        // 创建动画
        Animation in = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        );
        // The incoming text slides up from one full height below, and the outgoing text slides up
        // out of view, each over one second.
        in.setDuration(1000);
        Animation out = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f
        );
        out.setDuration(1000);

        //设置View切换时使用的动画
        setInAnimation(in);
        setOutAnimation(out);
        // setFactory calls makeView to create the switcher's two text views, so it must run before
        // any setText.
        setFactory(this);
    }

    /**
     * 每3秒切换一条文本,文本只有一条时不进行切换
     */
    public void startSwitching() {
        // Needs setTexts first, because with one text or none there is nothing to cycle. Stopping
        // first keeps only one timer running.
        if (texts != null && texts.length > 1) {
            stopSwitching();
            // interval first emits after 3 seconds and off the main thread, so each tick is moved
            // to the main thread before it touches the views.
            Disposable disposable = Flowable.interval(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) {
                            textIndex++;
                            // Wraps around, e.g. with 3 texts index 2 becomes 3 and then resets to
                            // 0.
                            if (textIndex >= texts.length) {
                                textIndex = 0;
                            }
                            setText(texts[textIndex]);
                        }
                    });
            compositeDisposable.add(disposable);
        }
    }

    public void stopSwitching() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * 为Switcher创建View对象,一定要重写
     */
    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setMaxLines(1);
        t.setTextColor(getResources().getColor(R.color.colorAccent));
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return t;
    }

    /**
     * The icon shown beside the texts: visible while there are texts to show.
     */
    public void setTipView(View tipView) {
        this.tipView = tipView;
    }

    public void setTexts(String... texts) {
        this.texts = texts;
        // Starts again from the first entry; a timer that is already running keeps going and reads
        // the new array on its next tick.
        textIndex = 0;
        if (tipView != null) {
            tipView.setVisibility(texts.length > 0 ? VISIBLE : GONE);
        }
        if (texts.length <= 0) {
            return;
        }
        this.setText(texts[textIndex]);
    }

}
