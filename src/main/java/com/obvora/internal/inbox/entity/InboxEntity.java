/*
 * Holds one inbox row: a thread or campaign summary with timing, sender, subject, unread count,
 * reply flags and image URLs, filled by the all-fields constructor or left at defaults by the
 * empty one. Two public flags track per-row animation state, and getTypeString turns original_type
 * into a label.
 */
package com.obvora.internal.inbox.entity;

public class InboxEntity {

    /**
     * Row type ids. type and original_type are separate fields, and getTypeString reads only
     * original_type.
     */
    private final static int TYPE_ITEM_THREAD = 0;
    private final static int TYPE_ITEM_CAMPAIGN = 1;
    private final static int TYPE_ITEM_CAMPAIGN_SMALL = 2;
    private final static int TYPE_ITEM_DELETED = 3;
    private final static int TYPE_ITEM_LOADING = 4;
    /**
     * One past the highest id, that is 5.
     */
    private final static int TYPE_MAX_COUNT = TYPE_ITEM_LOADING + 1;


    private int type;
    private long time;
    private String guid;
    private String last_message_id;
    private String last_message_sender;
    private String subject;
    private int user_messages_unread;
    private String last_message;

    private boolean both_replied;
    private String talk_guid;
    private boolean read;
    private boolean admin_should_display_name;
    private String admin_display_name;
    private String sender_fullname;
    private String previewurl;
    private String avatarurl;
    private boolean allow_reply;
    private int original_type;

    /**
     * Public, mutable and not set by either constructor, so both start false.
     */
    public boolean animation_in_progress = false;
    public boolean was_animated = false;


    public InboxEntity() {
    }

    public InboxEntity(int type, long time, String guid, String last_message_id, String last_message_sender, String subject, int user_messages_unread, String last_message, boolean both_replied, String talk_guid, boolean read, boolean admin_should_display_name, String admin_display_name, String sender_fullname, String previewurl, String avatarurl, boolean allow_reply, int original_type) {
        this.type = type;
        this.time = time;
        this.guid = guid;
        this.last_message_id = last_message_id;
        this.last_message_sender = last_message_sender;
        this.subject = subject;
        this.user_messages_unread = user_messages_unread;
        this.last_message = last_message;
        this.both_replied = both_replied;
        this.talk_guid = talk_guid;
        this.read = read;
        this.admin_should_display_name = admin_should_display_name;
        this.admin_display_name = admin_display_name;
        this.sender_fullname = sender_fullname;
        this.previewurl = previewurl;
        this.avatarurl = avatarurl;
        this.allow_reply = allow_reply;
        this.original_type = original_type;
    }



    /**
     * Returns "thread" for 0 and "campaign" for 1 or 2. For 3, 4 or any other value it returns an
     * empty string.
     */
    public String getTypeString() {
        String type = "";
        switch (original_type) {
            case TYPE_ITEM_THREAD:
                type = "thread";
                break;
            case TYPE_ITEM_CAMPAIGN:
            case TYPE_ITEM_CAMPAIGN_SMALL:
                type = "campaign";

                break;
        }
        return type;
    }


}
