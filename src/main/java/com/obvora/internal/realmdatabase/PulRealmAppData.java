package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * Helper class to store the project name being used
 */

public class PulRealmAppData extends RealmObject {

    /**
     * Project name
     */
    @Required
    private String appName;

    /**
     * @return project name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param appName project name
     */
    public void setAppName(String appName) {
        // There is no primary key, so Realm allows several rows; appName is @Required, so null is
        // refused.
        this.appName = appName;
    }
}
