package com.obvora.internal.entities;

/**
 * A user action on an inbox item: "campaign_impression", "talk_impression", "campaign" or "talk".
 * occurred_at holds Unix seconds as text, several of them comma-joined once impressions of the
 * same item are merged.
 */
public class PulCardImpressionEntity {

    public String guid;
    public String action;
    public String occurred_at;

    public PulCardImpressionEntity(String guid, String action, String occurred_at) {
        this.guid = guid;
        this.action = action;
        this.occurred_at = occurred_at;
    }
}
