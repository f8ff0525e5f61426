package com.obvora.internal.util;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.pulsate.manager.PulsateManager;

/**
 * A scroll view inside an in-app message card that also lets the user swipe the card sideways to
 * dismiss it. Intercepted, generic and ordinary touch events all go to handleTouchEvent. On down
 * it records the start point; on move it decides once per gesture whether the swipe is horizontal
 * or vertical, and drags the card horizontally. On release it either animates the card off screen
 * and asks PulsateManager to dismiss the message, or springs the card back. The swipe flags and
 * start coordinates are shared across calls and reset on up or cancel.
 */
public class PulsateInAppMessageScrollView extends ScrollView{

    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private float mDownX;
    private float mDownY;
    private boolean mSwipingLeftRight;
    private boolean mSwipingUpDown;
    /**
     * A signed slop that is subtracted from the drag distance. When a horizontal swipe is first
     * recognised, the card therefore starts at 0 instead of jumping by the slop distance.
     */
    private int mSwipingSlop;

    /**
     * The layout that is moved and animated. It is looked up lazily on the first ACTION_DOWN and
     * then cached for the life of the view.
     */
    private RelativeLayout cardParent;

    PulsateManager manager;


    public PulsateInAppMessageScrollView(Context context) {
        super(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
    }

    public PulsateInAppMessageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
    }

    public PulsateInAppMessageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        manager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
    }

    /**
     * Walks up the parent chain, starting with the given view, until it finds a CardView, then
     * returns that CardView's parent. It returns null if no CardView is found. The CardView's
     * parent must be a RelativeLayout, or the cast throws ClassCastException.
     */
    private RelativeLayout findCardViewParent(View view) {
        RelativeLayout cardParent = null;

        if (view instanceof CardView) {
            cardParent = (RelativeLayout)view.getParent();
        } else if (view.getParent() != null) {
            cardParent = findCardViewParent((View)view.getParent());
        }

        return cardParent;
    }


    /**
     * Because of this, the swipe logic keeps receiving events even when a child tries to claim the
     * gesture.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // ignore requests from children to stop intercepting touch events.
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return handleTouchEvent(motionEvent);
    }

    /**
     * Touch, interception and generic motion events all go through one method, so the shared swipe
     * state sees every event in order.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return handleTouchEvent(motionEvent);
    }

    public boolean handleTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The lookup waits for the first touch because the view is normally attached to
                // its card hierarchy by then, which is not guaranteed in a constructor.
                if (cardParent == null) {
                    cardParent = findCardViewParent(this);
                }
                // Raw screen coordinates are used because the card, and this view with it, moves
                // during the drag. Local coordinates would shift under the finger and distort the
                // delta.
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwipingLeftRight) {
                    // The threshold is two fifths of the card width, computed with integer
                    // division. For a width of 500, 500 / 5 * 2 = 200, so a translation beyond 200
                    // flings the card right to 1.5 × 500 = 750, fully off screen.
                    if(cardParent.getTranslationX() > (cardParent.getWidth() / 5) * 2) {
                        cardParent.animate()
                                .translationX(cardParent.getWidth() * 1.5f)
                                .setDuration(250)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) { }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The listener is cleared after dismissing because a
                                        // view's ViewPropertyAnimator keeps its listener. Without
                                        // clearing it, a later animation on the same card would
                                        // run the dismissal again.
                                        if (manager != null) {
                                            manager.dismissInAppMessage();
                                        }
                                        cardParent.animate().setListener(null);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) { }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) { }
                                });
                    } else if (cardParent.getTranslationX() < (-cardParent.getWidth() / 5) * 2) {
                        cardParent.animate()
                                .translationX(-cardParent.getWidth() * 1.5f)
                                .setDuration(250)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) { }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (manager != null) {
                                            manager.dismissInAppMessage();
                                        }
                                        cardParent.animate().setListener(null);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) { }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) { }
                                });
                    } else {
                        // Below either threshold, the card springs back to 0 with an overshoot.
                        // The listener is set to null so that a dismissal listener from an earlier
                        // gesture cannot fire.
                        cardParent.animate()
                                .translationX(0)
                                .setDuration(150)
                                .setInterpolator(new OvershootInterpolator())
                                .setListener(null);
                    }
                }

                // Clearing the state here means each new gesture starts undecided between
                // horizontal and vertical.
                mDownX = 0;
                mDownY = 0;
                mSwipingLeftRight = false;
                mSwipingUpDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getRawX() - mDownX;
                float deltaY = ev.getRawY() - mDownY;
                // A gesture locks as horizontal when |dx| exceeds the slop and |dy| is under half
                // of |dx|. With a slop of 16, dx = 30 and dy = 10 locks horizontal, because 10 <
                // 15. Once either flag is set, neither test runs again until release.
                if (!mSwipingUpDown && !mSwipingLeftRight && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwipingLeftRight = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                }

                // A vertical lock stops the same gesture from later turning into a card drag. The
                // mSwipingSlop assigned here is read only in the horizontal branch.
                if (!mSwipingUpDown && !mSwipingLeftRight && Math.abs(deltaY) > mSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    mSwipingUpDown = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                }

                if (mSwipingLeftRight) {
                    int position = 0;
                    // The card follows the finger, offset by the signed slop. With dx = 30 and a
                    // slop of 16, the translation is 14.
                    float translation = position + deltaX - mSwipingSlop;
                    cardParent.setTranslationX(translation);
                }
                break;
        }
        // Every event is still passed to ScrollView, so vertical scrolling keeps working. Its
        // result is returned, including when this method is called for interception.
        return super.onTouchEvent(ev);
    }
}
