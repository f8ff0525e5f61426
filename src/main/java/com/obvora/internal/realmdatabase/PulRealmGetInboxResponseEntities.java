package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * Entity class for storing inbox response locally
 */

public class PulRealmGetInboxResponseEntities extends RealmObject {

    /**
     * Json response string
     */
    @Required
    private String response;

    /**
     * @return json response
     */
    public String getResponse() {
        return response;
    }

    /**
     * @param response json response
     */
    public void setResponse(String response) {
        // The whole inbox JSON is kept as one @Required string; Realm refuses null, and no primary
        // key limits the row count.
        this.response = response;
    }
}
