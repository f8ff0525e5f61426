package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * Entity Class Representing the crash logs that can be stored locally
 */

public class PulCrashLogEntities extends RealmObject {

    /**
     * Crash logs json
     */
    @Required
    private String crashlog;

    /**
     * @return json containing crashlog
     */
    public String getCrashlog() {
        return crashlog;
    }

    /**
     * @param crashlog json containing crashlog
     */
    public void setCrashlog(String crashlog) {
        // The field is @Required, so Realm refuses null; keep the crash log JSON as a non-null
        // string.
        this.crashlog = crashlog;
    }
}
