// Stand-in for io.fabric.sdk.android.Fabric of Fabric (no served build). Crash reporting and
// Answers analytics are not part of the app's own work, so the kits are not started.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
