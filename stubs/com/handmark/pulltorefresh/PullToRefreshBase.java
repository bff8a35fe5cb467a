// Stand-in for the PullToRefresh widget library (this package name is served by no registry): a vertical layout
// that shows a hint above its scrolling view while the user pulls down from the top, and reports the pull states.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub has no refreshing state. A pull released past the threshold goes straight back to
 * RESET, where the library's State also has REFRESHING and its Mode has more directions than these
 * two.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum State {RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH}

    public enum Mode {DISABLED, PULL_FROM_START}

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final TextView header;
    private final T refreshableView;
    private final int touchSlop;
    private final int releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnPullEventListener<T> listener;
    private String pullLabel = "";
    private String releaseLabel = "";
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        super.addView(header, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the scrolling view shows its top, so a pull down starts a pull. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        this.listener = listener;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public State getState() {
        return state;
    }

    /** The hints shown while pulling and once the pull is far enough to act on release. */
    public void setLabels(String pullLabel, String releaseLabel) {
        this.pullLabel = pullLabel;
        this.releaseLabel = releaseLabel;
        header.setText(state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && isReadyForPull()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || !pulling) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int distance = (int) Math.max(0, (event.getY() - downY) / 2);
                header.getLayoutParams().height = distance;
                header.requestLayout();
                if (distance >= releaseDistance) {
                    setState(State.RELEASE_TO_REFRESH, releaseLabel);
                } else if (distance > 0) {
                    setState(State.PULL_TO_REFRESH, pullLabel);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.getLayoutParams().height = 0;
                header.requestLayout();
                // The state is set directly here, so the pull event listener hears of no RESET.
                // The library's setState reports each state change to that listener.
                state = State.RESET;
                return true;
        }
        return true;
    }

    private void setState(State newState, String label) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onPullEvent(this, newState, mode);
            }
            header.setText(newState == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
        }
    }
}
