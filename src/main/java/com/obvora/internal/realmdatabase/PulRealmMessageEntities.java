package com.obvora.internal.realmdatabase;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Entity class for storing the messages of a talk or a campaign thread
 */

public class PulRealmMessageEntities extends RealmObject {

    /**
     * Guid of the campaign the message belongs to
     */
    @Required
    private String campaignGuid;

    /**
     * Guid of the thread (talk) the message belongs to
     */
    @Required
    private String threadGuid;

    /**
     * Guid of the message
     */
    @PrimaryKey
    @Required
    private String guid;

    /**
     * Who sent the message
     */
    @Required
    private String sender;

    /**
     * Timestamp of the message
     */
    private long time;

    /**
     * Message text
     */
    @Required
    private String message;

    /**
     * Avatar url of the sender
     */
    @Required
    private String avatar;

    /**
     * Initials of the sender
     */
    @Required
    private String initials;

    /**
     * Full name of the sender
     */
    @Required
    private String fullname;

    /**
     * Job title of the sender
     */
    @Required
    private String jobTitle;

    /**
     * Subject of the message
     */
    @Required
    private String subject;

    /**
     * @return guid of the campaign the message belongs to
     */
    public String getCampaignGuid() {
        return campaignGuid;
    }

    /**
     * @param campaignGuid guid of the campaign the message belongs to
     */
    public void setCampaignGuid(String campaignGuid) {
        this.campaignGuid = campaignGuid;
    }

    /**
     * @return guid of the thread (talk) the message belongs to
     */
    public String getThreadGuid() {
        return threadGuid;
    }

    /**
     * @param threadGuid guid of the thread (talk) the message belongs to
     */
    public void setThreadGuid(String threadGuid) {
        this.threadGuid = threadGuid;
    }

    /**
     * @return guid of the message
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @param guid guid of the message
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * @return who sent the message
     */
    public String getSender() {
        return sender;
    }

    /**
     * @param sender who sent the message
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * @return timestamp of the message
     */
    public long getTime() {
        return time;
    }

    /**
     * @param time timestamp of the message
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @return message text
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message message text
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return avatar url of the sender
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     * @param avatar avatar url of the sender
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @return initials of the sender
     */
    public String getInitials() {
        return initials;
    }

    /**
     * @param initials initials of the sender
     */
    public void setInitials(String initials) {
        this.initials = initials;
    }

    /**
     * @return full name of the sender
     */
    public String getFullname() {
        return fullname;
    }

    /**
     * @param fullname full name of the sender
     */
    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    /**
     * @return job title of the sender
     */
    public String getJobTitle() {
        return jobTitle;
    }

    /**
     * @param jobTitle job title of the sender
     */
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * @return subject of the message
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject subject of the message
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }
}
