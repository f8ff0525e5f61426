// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics kit on Fabric; no served build).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    public Crashlytics() {
    }
}
