/*
 * Orders JSON card parts ascending by their integer "position" field, treating a missing or
 * non-numeric position as zero.
 */
package com.obvora.internal.inbox.utils;

import java.util.Comparator;

import org.json.JSONObject;

public class CardPartComparator implements Comparator<JSONObject> {
    @Override
    public int compare(JSONObject o1, JSONObject o2) {
        int position1 = o1.optInt("position");
        int position2 = o2.optInt("position");
        return Integer.signum(position1 - position2);
    }
}
