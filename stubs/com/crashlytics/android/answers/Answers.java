// Stand-in for com.crashlytics.android.answers.Answers (Answers kit on Fabric; no served build).
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit<Boolean> {

    public Answers() {
    }
}
