// Stand-in for com.facebook.model.GraphObject of the Facebook Android SDK 3.x (no served build).
package com.facebook.model;

import java.util.Map;

public interface GraphObject {
    Map<String, Object> asMap();

    Object getProperty(String propertyName);
}
