/*
 * A ScrollView that never draws a fade at its top edge, because getTopFadingEdgeStrength always
 * returns 0; the bottom edge keeps ScrollView's default behaviour.
 */
package com.obvora.internal.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PulsateBackCardScrollView extends ScrollView {

    public PulsateBackCardScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PulsateBackCardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulsateBackCardScrollView(Context context) {
        super(context);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }
}
