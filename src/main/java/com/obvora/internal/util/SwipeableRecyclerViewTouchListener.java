package com.obvora.internal.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.obvora.R;

/**
 * Swipe handling for the inbox rows. A horizontal drag moves the row's card (card_view) aside to
 * reveal the delete button lying behind it (image_button_delete); on release the card settles
 * either open, with the button fully visible, or closed. Only one row is open at a time.
 * While a button of a row is pressed (setButton) no swipe starts, so the button's click works.
 */
public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    private final RecyclerView mRecyclerView;
    private final SwipeListener mSwipeListener;

    private boolean mPaused;
    private View mButton;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private int mSwipingSlop;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition;
    private View mDownCard;
    private float mDownTranslation;
    private int mRevealWidth;
    // -1 when the card opens to the left (button on the right side), 1 when it opens to the right.
    private int mOpenDirection;

    private View mOpenCard;

    public SwipeableRecyclerViewTouchListener(Context context, RecyclerView recyclerView, SwipeListener listener) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        mRecyclerView = recyclerView;
        mSwipeListener = listener;

        // No swipe starts while the list is being scrolled.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                setEnabled(newState != RecyclerView.SCROLL_STATE_DRAGGING);
            }
        });
    }

    public void setEnabled(boolean enabled) {
        mPaused = !enabled;
    }

    /**
     * Marks a row button as pressed (v) or released (null).
     */
    public void setButton(View button) {
        mButton = button;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        return handleTouchEvent(motionEvent);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        handleTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean handleTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The row's own touch listeners run after this one, so a pressed button is only
                // known from the next event on.
                mButton = null;
                if (mPaused) {
                    break;
                }

                View child = mRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                View card = child != null ? child.findViewById(R.id.card_view) : null;

                if (mOpenCard != null && mOpenCard != card) {
                    closeCard(mOpenCard);
                    mOpenCard = null;
                }

                if (card != null) {
                    mDownPosition = mRecyclerView.getChildAdapterPosition(child);
                    if (mDownPosition != RecyclerView.NO_POSITION && mSwipeListener.canSwipe(mDownPosition) && measureReveal(child, card)) {
                        mDownCard = card;
                        mDownTranslation = card.getTranslationX();
                        mDownX = motionEvent.getRawX();
                        mDownY = motionEvent.getRawY();
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(motionEvent);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                if (mButton != null && !mSwiping) {
                    break;
                }

                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                    mRecyclerView.requestDisallowInterceptTouchEvent(true);
                    mSwipeListener.onSwipeStart();
                }

                if (mSwiping) {
                    mDownCard.setTranslationX(clampTranslation(mDownTranslation + deltaX - mSwipingSlop));
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }

                if (mSwiping) {
                    mVelocityTracker.addMovement(motionEvent);
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocityX = mVelocityTracker.getXVelocity();
                    float translation = mDownCard.getTranslationX();

                    boolean open;
                    if (Math.abs(velocityX) >= mMinFlingVelocity && Math.abs(velocityX) <= mMaxFlingVelocity
                            && Math.abs(velocityX) > Math.abs(mVelocityTracker.getYVelocity())) {
                        open = Math.signum(velocityX) == mOpenDirection;
                    } else {
                        open = Math.abs(translation) > mRevealWidth / 2;
                    }

                    if (open) {
                        openCard(mDownCard);
                        mOpenCard = mDownCard;
                    } else {
                        closeCard(mDownCard);
                        if (mOpenCard == mDownCard) {
                            mOpenCard = null;
                        }
                    }

                    // The row is not removed: the callbacks report which way it was swiped.
                    int[] positions = new int[]{mDownPosition};
                    if ((open ? mOpenDirection : -mOpenDirection) < 0) {
                        mSwipeListener.onDismissedBySwipeLeft(mRecyclerView, positions);
                    } else {
                        mSwipeListener.onDismissedBySwipeRight(mRecyclerView, positions);
                    }
                    mSwipeListener.onSwipeEnd();
                }
                reset();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                if (mSwiping) {
                    // Back to where the card was before the gesture.
                    if (mDownTranslation == 0) {
                        closeCard(mDownCard);
                    } else {
                        openCard(mDownCard);
                    }
                    mSwipeListener.onSwipeEnd();
                }
                reset();
                break;
            }
        }
        return false;
    }

    /**
     * Works out on which side the delete button lies and how far the card must move to show it
     * whole. Returns false when the row has no delete button.
     */
    private boolean measureReveal(View row, View card) {
        View button = row.findViewById(R.id.image_button_delete);
        if (button == null || card.getWidth() == 0) {
            return false;
        }
        int[] cardLocation = new int[2];
        int[] buttonLocation = new int[2];
        card.getLocationOnScreen(cardLocation);
        button.getLocationOnScreen(buttonLocation);
        float cardLeft = cardLocation[0] - card.getTranslationX();
        float cardRight = cardLeft + card.getWidth();
        float buttonLeft = buttonLocation[0];
        float buttonRight = buttonLeft + button.getWidth();

        if (buttonLeft + button.getWidth() / 2f >= cardLeft + card.getWidth() / 2f) {
            mOpenDirection = -1;
            mRevealWidth = (int) (cardRight - buttonLeft);
        } else {
            mOpenDirection = 1;
            mRevealWidth = (int) (buttonRight - cardLeft);
        }
        if (mRevealWidth <= 0 || mRevealWidth > card.getWidth()) {
            mRevealWidth = card.getWidth() / 4;
        }
        return true;
    }

    private float clampTranslation(float translation) {
        if (mOpenDirection < 0) {
            return Math.max(-mRevealWidth, Math.min(0, translation));
        }
        return Math.min(mRevealWidth, Math.max(0, translation));
    }

    private void openCard(View card) {
        card.animate().translationX(mOpenDirection * mRevealWidth).setDuration(mAnimationTime);
    }

    private void closeCard(View card) {
        card.animate().translationX(0).setDuration(mAnimationTime);
    }

    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mDownCard = null;
        mDownPosition = RecyclerView.NO_POSITION;
        mSwiping = false;
    }

    /**
     * The callbacks for SwipeableRecyclerViewTouchListener.
     */
    public interface SwipeListener {
        /**
         * Called to determine whether the given position can be swiped.
         */
        boolean canSwipe(int position);

        /**
         * Called when a row has been swiped to the left, with its adapter position.
         */
        void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions);

        /**
         * Called when a row has been swiped to the right, with its adapter position.
         */
        void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions);

        /**
         * Called when a swipe starts and when it ends.
         */
        void onSwipeStart();

        void onSwipeEnd();
    }
}
