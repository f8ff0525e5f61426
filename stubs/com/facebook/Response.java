// Stand-in for com.facebook.Response of the Facebook Android SDK 3.x (no served build).
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    /** The answer's JSON as a GraphObject, or null when the request failed. */
    public final GraphObject getGraphObject() {
        return graphObject;
    }
}
