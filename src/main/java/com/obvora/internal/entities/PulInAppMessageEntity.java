package com.obvora.internal.entities;

import org.json.JSONArray;

/**
 * An in-app message to show as a popup. size and type pick the layout; partsarray is the JSON
 * text of the "front" parts; the destination and events come from the first call to action.
 */
public class PulInAppMessageEntity {

    public String size;
    public String type;
    public String position;
    public String messagedestination_type;
    public String messagedestination;
    public String messagebehaviour;
    public JSONArray customevent;
    public String campaignguid;
    public String partsarray;

    public PulInAppMessageEntity() {
    }
}
