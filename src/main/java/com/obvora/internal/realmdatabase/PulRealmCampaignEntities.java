package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity class to define campaigns that have been delivered
 */

public class PulRealmCampaignEntities extends RealmObject {

    /**
     * Campaign Guid
     */
    @PrimaryKey
    @Required
    private String guid;

    /**
     * Admin(Company) avatar url
     */
    @Required
    private String adminAvatarUrl;

    /**
     * Allow replies in messages
     */
    private boolean allowReply;

    /**
     * Campaign Expiry time stamp
     */
    private long expiryAt;

    /**
     * Campaign name
     */
    @Required
    private String name;

    /**
     * Content preview
     */
    @Required
    private String preview;

    /**
     * Request URL for preview image
     */
    @Required
    private String previewImageUrl;

    /**
     * Campaign title
     */
    @Required
    private String subject;

    /**
     * Content type
     */
    @Required
    private String type = "campaign";

    /**
     * Name of Company
     */
    @Required
    private String companyName;

    /**
     * Name of Project being used
     */
    @Required
    private String appName;

    /**
     * Define if the admin name is to be displayed
     */
    private boolean adminDisplayName;

    /**
     * Creation timestamp
     */
    private long createdAt;

    /**
     * Unread messages count
     */
    private int messagesUnread;

    /**
     * Defines if read has occured or not
     */
    private boolean messagesRead;


    /**
     * Last message timestamp
     */
    private long lastMessageAt;

    /**
     * Unique Guid for talk associated with the campaign
     */
    @Required
    private String talkGuid;

    /**
     * Full campaign content
     */
    @Required
    private String campaignContent;

    /**
     * @return campaign guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid campaign guid
     */
    public void setGuid(String guid) {
        // guid is the primary key: copyToRealmOrUpdate replaces the row with the same guid, and
        // Realm refuses a new value once the object is managed.
        this.guid = guid;
    }

    /**
     * @return admin avatar URL
     */
    public String getAdminAvatarUrl() {
        return adminAvatarUrl;
    }

    /**
     * @param adminAvatarUrl avatar URL
     */
    public void setAdminAvatarUrl(String adminAvatarUrl) {
        // Realm rejects null for this and every other @Required String field here, at the latest
        // when the object is copied into Realm.
        this.adminAvatarUrl = adminAvatarUrl;
    }

    /**
     * @return true if replies are allowed
     */
    public boolean isAllowReply() {
        // Primitive fields default to false or 0 when never set, unlike the @Required strings,
        // which must be supplied.
        return allowReply;
    }

    /**
     * @param allowReply defines if replies are allowed or not
     */
    public void setAllowReply(boolean allowReply) {
        this.allowReply = allowReply;
    }

    /**
     * @return expiry timestamp
     */
    public long getExpiryAt() {
        return expiryAt;
    }

    /**
     * @param expiryAt expiry timestamp
     */
    public void setExpiryAt(long expiryAt) {
        // The value is stored as given with no conversion, and stays 0 when never set.
        this.expiryAt = expiryAt;
    }

    /**
     * @return campaign name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name campaign name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return campaign preview
     */
    public String getPreview() {
        return preview;
    }

    /**
     * @param preview campaign preview
     */
    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * @return preview URL
     */
    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    /**
     * @param previewImageUrl preview URL
     */
    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    /**
     * @return campaign title
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject campaign title
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @return content type
     */
    public String getType() {
        // New objects start with "campaign" unless this setter overrides it.
        return type;
    }

    /**
     * @param type content type
     */
    public void setType(String type) {
        // A null type is refused because the field is @Required, so the default cannot be cleared
        // to null.
        this.type = type;
    }

    /**
     * @return name of the company
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * @param companyName Name of the company
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * @return Name of the project
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param appName Name of the project
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return defines if admin display name is to be shown
     */
    public boolean isAdminDisplayName() {
        return adminDisplayName;
    }

    /**
     * @param adminDisplayName defines if admin display name is to be shown
     */
    public void setAdminDisplayName(boolean adminDisplayName) {
        this.adminDisplayName = adminDisplayName;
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
     * @return unread messages count
     */
    public int getMessagesUnread() {
        return messagesUnread;
    }

    /**
     * @param messagesUnread ubread messages count
     */
    public void setMessagesUnread(int messagesUnread) {
        // messagesUnread and messagesRead are stored separately and nothing here keeps them
        // consistent, so update both together.
        this.messagesUnread = messagesUnread;
    }

    /**
     * @return defines if read has occured
     */
    public boolean isMessagesRead() {
        return messagesRead;
    }

    /**
     * @param messagesRead defines if read has occured
     */
    public void setMessagesRead(boolean messagesRead) {
        this.messagesRead = messagesRead;
    }

    /**
     * @return timestamp of last message
     */
    public long getLastMessageAt() {
        return lastMessageAt;
    }

    /**
     * @param lastMessageAt Timestamp of last message
     */
    public void setLastMessageAt(long lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    /**
     * @return Unique Guid assigned to a talk
     */
    public String getTalkGuid() {
        return talkGuid;
    }

    /**
     * @param talkGuid Unique Guid assigned to a talk
     */
    public void setTalkGuid(String talkGuid) {
        // The talk is referenced by a plain string; Realm does not check that a matching
        // PulRealmTalkEntities row exists.
        this.talkGuid = talkGuid;
    }

    /**
     * @return full campaign content
     */
    public String getCampaignContent() {
        return campaignContent;
    }

    /**
     * @param campaignContent campaign content
     */
    public void setCampaignContent(String campaignContent) {
        // Content is stored as one string exactly as given; no parsing happens here.
        this.campaignContent = campaignContent;
    }
}
