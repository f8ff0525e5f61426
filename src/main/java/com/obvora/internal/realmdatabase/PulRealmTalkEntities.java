package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity class for storing talks
 */

public class PulRealmTalkEntities extends RealmObject {

    /**
     * Guid associated with talk
     */
    @PrimaryKey
    @Required
    private String guid;

    /**
     * Timestamp of creation
     */
    private long createdAt;

    /**
     * Unread messages count
     */
    private int userMessagesUnread;

    /**
     * defines if messages are replied
     */
    private boolean bothReplied;

    /**
     * last messages array
     */
    @Required
    private String lastMessagesArray;

    /**
     * contains admin object
     */
    @Required
    private String adminObject;

    /**
     * contains user object
     */
    @Required
    private String userObject;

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
     * @return Guid associated with talk
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid Guid Associated with talk
     */
    public void setGuid(String guid) {
        // guid is the primary key: copyToRealmOrUpdate replaces the talk with the same guid, and
        // Realm refuses a new value once the object is managed.
        this.guid = guid;
    }

    /**
     * @return count of unread messages
     */
    public int getUserMessagesUnread() {
        return userMessagesUnread;
    }

    /**
     * @param userMessagesUnread count of unread messages
     */
    public void setUserMessagesUnread(int userMessagesUnread) {
        // The count is stored as given; nothing here keeps it in step with bothReplied or
        // lastMessagesArray.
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
     * @return last messages array
     */
    public String getLastMessagesArray() {
        return lastMessagesArray;
    }

    /**
     * @param lastMessagesArray last messages json array
     */
    public void setLastMessagesArray(String lastMessagesArray) {
        // The last messages JSON array is kept as one string, so callers parse and serialise it
        // themselves; null is refused.
        this.lastMessagesArray = lastMessagesArray;
    }

    /**
     * @return admin json object
     */
    public String getAdminObject() {
        return adminObject;
    }

    /**
     * @param adminObject sstoring admin json object
     */
    public void setAdminObject(String adminObject) {
        // Admin and user details are stored as JSON object strings, not Realm links, and both are
        // @Required.
        this.adminObject = adminObject;
    }

    /**
     * @return user json object
     */
    public String getUserObject() {
        return userObject;
    }

    /**
     * @param userObject storing user json object
     */
    public void setUserObject(String userObject) {
        this.userObject = userObject;
    }
}
