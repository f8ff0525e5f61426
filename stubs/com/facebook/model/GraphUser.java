// Stand-in for com.facebook.model.GraphUser of the Facebook Android SDK 3.x (no served build).
// getLocation() is typed GraphObject here (upstream: GraphPlace); callers only read "name".
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getName();

    String getFirstName();

    String getLastName();

    GraphObject getLocation();
}
