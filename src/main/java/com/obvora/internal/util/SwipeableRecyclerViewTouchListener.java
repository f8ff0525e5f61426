package com.obvora.internal.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obvora.R;

/**
 * Slides an inbox row's card (card_view) to the left with the finger, so that the delete button
 * lying behind it (image_button_delete) comes into view. When the finger lifts, the card moves
 * the rest of the way open if it was dragged past half the distance, and back shut otherwise.
 * A mostly vertical drag is left to the list for scrolling. While a row button is held down
 * (see setButton) no slide starts, so that button still gets its click.
 */
public class SwipeableRecyclerViewTouchListener implements RecyclerView.OnItemTouchListener {

    /** Callbacks for the screen that owns the list. */
    public interface SwipeListener {
        /** Whether the row at this adapter position may be slid open. */
        boolean canSwipe(int position);

        /** Kept for the screens that implement it; rows are never dismissed by a slide. */
        void onDismissedBySwipeLeft(RecyclerView recyclerView, int[] reverseSortedPositions);

        /** Kept for the screens that implement it; rows are never dismissed by a slide. */
        void onDismissedBySwipeRight(RecyclerView recyclerView, int[] reverseSortedPositions);

        /** A card started following the finger. */
        void onSwipeStart();

        /** The finger let go of that card. */
        void onSwipeEnd();
    }

    private static final long SETTLE_MILLIS = 150;

    private final RecyclerView list;
    private final SwipeListener listener;
    private final int touchSlop;

    private View pressedButton;
    private View card;        // the card under the finger, or null when this gesture is not ours
    private float openOffset; // the card's translation that fully shows its delete button
    private float startX;
    private float startY;
    private float startOffset;
    private boolean sliding;

    public SwipeableRecyclerViewTouchListener(Context context, RecyclerView recyclerView, SwipeListener listener) {
        this.list = recyclerView;
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A row button calls this with itself when pressed, and with null when released. */
    public void setButton(View button) {
        pressedButton = button;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        return handle(event);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        handle(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Returns true once the gesture is a slide, so the list hands the following events here. */
    private boolean handle(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The list sees the down before its rows do, so a button pressed now sets
                // itself again right after this.
                pressedButton = null;
                sliding = false;
                card = cardUnder(event.getX(), event.getY());
                if (card != null) {
                    startX = event.getX();
                    startY = event.getY();
                    startOffset = card.getTranslationX();
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                if (card == null) {
                    return false;
                }
                float dx = event.getX() - startX;
                if (!sliding) {
                    float dy = Math.abs(event.getY() - startY);
                    if (pressedButton != null || (dy > touchSlop && dy >= Math.abs(dx))) {
                        card = null; // a button press or a scroll: leave this gesture alone
                        return false;
                    }
                    if (Math.abs(dx) <= touchSlop) {
                        return false;
                    }
                    sliding = true;
                    list.getParent().requestDisallowInterceptTouchEvent(true);
                    listener.onSwipeStart();
                }
                card.setTranslationX(Math.max(openOffset, Math.min(0, startOffset + dx)));
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    boolean open = card.getTranslationX() < openOffset / 2;
                    card.animate().translationX(open ? openOffset : 0).setDuration(SETTLE_MILLIS);
                    listener.onSwipeEnd();
                }
                card = null;
                sliding = false;
                return false;

            default:
                return false;
        }
    }

    /** The slidable card of the row at this point, with openOffset set for it; else null. */
    private View cardUnder(float x, float y) {
        View row = list.findChildViewUnder(x, y);
        if (row == null) {
            return null;
        }
        int position = list.getChildAdapterPosition(row);
        View card = row.findViewById(R.id.card_view);
        View button = row.findViewById(R.id.image_button_delete);
        if (position == RecyclerView.NO_POSITION || card == null || button == null || !listener.canSwipe(position)) {
            return null;
        }
        // Far enough left that the card's right edge clears the button's left edge.
        openOffset = leftIn(row, button) - (leftIn(row, card) + card.getWidth());
        return openOffset < 0 ? card : null;
    }

    /** The view's laid-out left edge in the row's coordinates, leaving out any translation. */
    private static int leftIn(View row, View view) {
        int left = 0;
        for (View v = view; v != row; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        return left;
    }
}
