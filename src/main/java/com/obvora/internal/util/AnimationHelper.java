package com.obvora.internal.util;

import android.animation.TimeInterpolator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Opening animation of the inbox detail screens: the view grows from the on-screen rectangle of
 * the tapped card to its own size and place. A bound of 0xFFFFFF means there is no card to grow
 * from; that bound is then taken from the whole screen.
 */
public class AnimationHelper {

    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
    private static final int NO_ORIGIN = 0xFFFFFF;

    private final View view;
    private final int duration;
    private final int mLeftDelta;
    private final int mTopDelta;
    private final float mWidthScale;
    private final float mHeightScale;

    /**
     * The origin rectangle is given as left, top, height, width (in that order), in screen
     * coordinates; screenLocation is where the view itself sits on screen.
     */
    public AnimationHelper(View view, int duration, int left, int top, int height, int width, int[] screenLocation, Point displaySize) {
        this.view = view;
        this.duration = duration;

        int originLeft = left == NO_ORIGIN ? 0 : left;
        int originTop = top == NO_ORIGIN ? 0 : top;
        int originWidth = width == NO_ORIGIN ? displaySize.x : width;
        int originHeight = height == NO_ORIGIN ? displaySize.y : height;

        // Before the first layout the view has no size yet; the screen stands in for it.
        int viewWidth = view.getWidth() > 0 ? view.getWidth() : displaySize.x;
        int viewHeight = view.getHeight() > 0 ? view.getHeight() : displaySize.y;

        mLeftDelta = originLeft - screenLocation[0];
        mTopDelta = originTop - screenLocation[1];
        mWidthScale = viewWidth > 0 ? (float) originWidth / viewWidth : 1f;
        mHeightScale = viewHeight > 0 ? (float) originHeight / viewHeight : 1f;
    }

    /**
     * Puts the view over the origin rectangle and animates it to its own place. endAction runs
     * on the main thread once the animation has ended.
     */
    public void runStartAnimation(final Runnable endAction) {
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(mWidthScale);
        view.setScaleY(mHeightScale);
        view.setTranslationX(mLeftDelta);
        view.setTranslationY(mTopDelta);

        view.animate()
                .setDuration(duration)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(sDecelerator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                });
    }
}
