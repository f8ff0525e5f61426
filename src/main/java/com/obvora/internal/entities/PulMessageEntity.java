package com.obvora.internal.entities;

/**
 * One message of a thread or of a card conversation. sender is "ADMIN" or "USER"; time is in Unix
 * seconds.
 */
public class PulMessageEntity {

    public String campaignguid;
    public String threadguid;
    public String guid;
    public String sender;
    public long time;
    public String message;
    public String avatar;
    public String initials;
    public String fullname;
    public String job_title;
    public String subject;

    public PulMessageEntity(String campaignguid, String threadguid, String guid, String sender, long time, String message, String avatar, String initials, String fullname, String job_title, String subject) {
        this.campaignguid = campaignguid;
        this.threadguid = threadguid;
        this.guid = guid;
        this.sender = sender;
        this.time = time;
        this.message = message;
        this.avatar = avatar;
        this.initials = initials;
        this.fullname = fullname;
        this.job_title = job_title;
        this.subject = subject;
    }
}
