/*
 * Holds a polygon guid and an integer time, with Gson annotations mapping both fields to JSON keys
 * of the same names.
 */
package com.obvora.internal.gps.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateActivePolygons {

    @SerializedName("guid")
    @Expose
    public String guid;

    @SerializedName("time")
    @Expose
    public int time;

    public PulsateActivePolygons(String guid, int time) {
        this.guid = guid;
        this.time = time;
    }
}
