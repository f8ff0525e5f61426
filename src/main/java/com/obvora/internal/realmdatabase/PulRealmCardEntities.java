package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity Class defining landing pages
 */

public class PulRealmCardEntities extends RealmObject {

    /**
     * Define if campaign is read or not
     */
    private boolean campaignRead;

    /**
     * Number of messages that are unread
     */
    private int userMessagesUnread;

    /**
     * Messages replied
     */
    private boolean bothReplied;

    /**
     * Expiry time stamp
     */
    private long expiryAt;

    /**
     * Define back final html content array
     */
    @Required
    private String backArray;

    /**
     * Unique Guid
     */
    @Required
    private String guid;

    /**
     * Timestamp of creation
     */
    private long createdAt;

    /**
     * Campaign Guid associated with the landing page
     */
    @Required
    private String campaignGuid;

    /**
     * Allows replies in the messages
     */
    private boolean allowReply;

    /**
     * Define the front final html content
     */
    @Required
    private String frontArray;

    /**
     * Inbox item Guid associated with landing page
     */
    @PrimaryKey
    @Required
    private String inboxItemGuid;


    /**
     * @return defines if campaign is being read
     */
    public boolean isCampaignRead() {
        return campaignRead;
    }

    /**
     * @param campaignRead defines if campaign is being read or not
     */
    public void setCampaignRead(boolean campaignRead) {
        this.campaignRead = campaignRead;
    }

    /**
     * @return unread messages count
     */
    public int getUserMessagesUnread() {
        return userMessagesUnread;
    }

    /**
     * @param userMessagesUnread count of unread messages
     */
    public void setUserMessagesUnread(int userMessagesUnread) {
        // userMessagesUnread and campaignRead are separate fields; nothing here keeps them in
        // step, so update them together.
        this.userMessagesUnread = userMessagesUnread;
    }

    /**
     * @return defines if messages are replied
     */
    public boolean isBothReplied() {
        return bothReplied;
    }

    /**
     * @param bothReplied defines if messages are replied
     */
    public void setBothReplied(boolean bothReplied) {
        this.bothReplied = bothReplied;
    }

    /**
     * @return expiry time stamp
     */
    public long getExpiryAt() {
        return expiryAt;
    }

    /**
     * @param expiryAt Expiry time stamp
     */
    public void setExpiryAt(long expiryAt) {
        this.expiryAt = expiryAt;
    }

    /**
     * @return back final html content
     */
    public String getBackArray() {
        return backArray;
    }

    /**
     * @param backArray back final html content array
     */
    public void setBackArray(String backArray) {
        // The back content array is held as one string, so callers parse it after reading and
        // serialise it before setting.
        this.backArray = backArray;
    }

    /**
     * @return unique guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid unique guid
     */
    public void setGuid(String guid) {
        // guid is not keyed here, so several cards may share one guid; only inboxItemGuid is
        // unique.
        this.guid = guid;
    }

    /**
     * @return timestamp of creation
     */
    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt Timestamp of creation
     */
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return Campaign guid associated with campaign
     */
    public String getCampaignGuid() {
        return campaignGuid;
    }

    /**
     * @param campaignGuid unique campaign guid
     */
    public void setCampaignGuid(String campaignGuid) {
        // The campaign is referenced by value only; Realm does not check that a matching
        // PulRealmCampaignEntities row exists.
        this.campaignGuid = campaignGuid;
    }

    /**
     * @return defines if replies are allowed
     */
    public boolean isAllowReply() {
        return allowReply;
    }

    /**
     * @param allowReply defines if replies are allowed or not
     */
    public void setAllowReply(boolean allowReply) {
        this.allowReply = allowReply;
    }

    /**
     * @return front end html content array
     */
    public String getFrontArray() {
        return frontArray;
    }

    /**
     * @param frontArray front final html content array
     */
    public void setFrontArray(String frontArray) {
        // Like backArray, the front content array is one string that callers parse and serialise
        // themselves.
        this.frontArray = frontArray;
    }

    /**
     * @return inbox item guid associated with landing page
     */
    public String getInboxItemGuid() {
        return inboxItemGuid;
    }

    /**
     * @param inboxItemGuid inbox item guid associated with landing page
     */
    public void setInboxItemGuid(String inboxItemGuid) {
        // inboxItemGuid, not guid, is the primary key: copyToRealmOrUpdate matches on it, and
        // Realm refuses a new value once the object is managed.
        this.inboxItemGuid = inboxItemGuid;
    }
}
