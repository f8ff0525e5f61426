package com.obvora.internal.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A SwipeRefreshLayout whose pull-to-refresh can be suppressed. Nested scrolls and touches reach
 * the base class only while the layout is not refreshing, swiping is not blocked through
 * setBlockSwiping, and sendEventToParent is true. Each touch release clears sendEventToParent, and
 * a one-shot timer restores it on the main thread about a second later, so a new pull cannot start
 * right after letting go.
 */
public class PulsateSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * This flag is cleared in onTouchEvent on up or cancel, and set back to true by the timer task
     * about one second later.
     */
    private boolean sendEventToParent = true;
    private Runnable onActionDown, onActionUp;
    private final Context context;
    private boolean blockSwiping;

    public PulsateSwipeRefreshLayout(Context context) {
        super(context);
        this.context = context;
        blockSwiping = false;
    }

    public PulsateSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        blockSwiping = false;
    }

    public void setBlockSwiping(boolean block) {
        blockSwiping = block;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // When the conditions fail, the nested scroll is simply not passed to the base class, so
        // the refresh indicator does not move for it.
        if (sendEventToParent && !this.isRefreshing() && !blockSwiping) {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (sendEventToParent && !this.isRefreshing() && !blockSwiping) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!blockSwiping && !this.isRefreshing()) {
            if (sendEventToParent) {
                if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Each release creates a new Timer with a non-daemon thread.
                    final Timer timer = new Timer("showNewCardsMessage", false);
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling the timer inside its own task ends the timer thread after
                            // this single run.
                            timer.cancel();
                            // The reset is posted to the main looper, so the flag is written on
                            // the UI thread that reads it, not on the timer thread.
                            Handler mainHandler = new Handler(context.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    sendEventToParent = true;
                                    if (!PulsateSwipeRefreshLayout.this.isRefreshing()) {

                                    }
                                }
                            };
                            mainHandler.post(myRunnable);
                        }
                    };
                    timer.schedule(task, 1000);

                    // The flag is cleared after scheduling, but the current up or cancel event
                    // still reaches super.onTouchEvent below, so the base class can finish the
                    // gesture.
                    sendEventToParent = false;
                }

                return super.onTouchEvent(ev);
            }
        }
        // While swiping is blocked, a refresh is running, or the one-second window is open, the
        // event is not passed to the base class and false is returned.
        return false;
    }


}
