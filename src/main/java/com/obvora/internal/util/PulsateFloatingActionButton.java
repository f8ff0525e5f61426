package com.obvora.internal.util;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/**
 * A floating action button that can be forced to stay hidden. While it is disabled, every
 * visibility request becomes GONE and every alpha becomes 0, so a show call or fade-in that goes
 * through these setters cannot reveal it.
 */
public class PulsateFloatingActionButton extends FloatingActionButton {

    private boolean enabled = true;

    /**
     * This only stores the flag. The current visibility and alpha stay as they are until the next
     * setVisibility or setAlpha call, so call one of those afterwards for the change to take
     * effect.
     */
    public void setButtonEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PulsateFloatingActionButton(Context context) {
        super(context);
    }

    public PulsateFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulsateFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        if (!enabled) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        if (!enabled) {
            super.setAlpha(0);
        } else {
            super.setAlpha(alpha);
        }
    }

}
