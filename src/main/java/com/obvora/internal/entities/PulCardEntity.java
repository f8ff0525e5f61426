package com.obvora.internal.entities;

/**
 * One card of the inbox, as shown by the feed. Built from an inbox item of type "card" or from a
 * stored PulRealmCardEntities row. Times are in Unix seconds.
 */
public class PulCardEntity {

    /**
     * Shown as the card date; -1 hides the date.
     */
    public long created_at;
    public String guid;
    public String campaign_guid;
    public String inbox_item_guid;
    public boolean allow_reply;
    /**
     * JSON array text of the front parts.
     */
    public String front_array;
    /**
     * JSON array text of the back parts.
     */
    public String back_array;
    /**
     * 0 means the card never expires.
     */
    public long expiry_at;
    public int user_message_unread;
    public boolean both_replied;
    public boolean campaign_read;

    public PulCardEntity(long created_at, String guid, String campaign_guid, String inbox_item_guid, boolean allow_reply, String front_array, String back_array, long expiry_at, int user_message_unread, boolean both_replied, boolean campaign_read) {
        this.created_at = created_at;
        this.guid = guid;
        this.campaign_guid = campaign_guid;
        this.inbox_item_guid = inbox_item_guid;
        this.allow_reply = allow_reply;
        this.front_array = front_array;
        this.back_array = back_array;
        this.expiry_at = expiry_at;
        this.user_message_unread = user_message_unread;
        this.both_replied = both_replied;
        this.campaign_read = campaign_read;
    }
}
