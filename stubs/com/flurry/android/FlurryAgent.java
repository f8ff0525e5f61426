// Stand-in for com.flurry.android.FlurryAgent of Flurry Analytics (no served build). Analytics
// reporting is not part of the app's own work, so nothing is recorded or sent.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onPageView() {
    }

    public static void onEndSession(Context context) {
    }
}
