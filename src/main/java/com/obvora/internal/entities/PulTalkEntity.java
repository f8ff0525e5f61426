package com.obvora.internal.entities;

/**
 * One talk (thread) of the inbox. Built from an inbox item of type "talk" or from a stored
 * PulRealmTalkEntities row. The last messages, admin and user are kept as JSON text.
 */
public class PulTalkEntity {

    public long createdat;
    public String guid;
    public int usermessagesunread;
    public boolean bothreplied;
    public String lastmessagesarray;
    public String adminobject;
    public String userobject;

    /**
     * Set only for a new thread, from the chosen category.
     */
    public String category;
    public String subject;
    /**
     * "user" or "admin", set when the feed row is drawn from the first of the last messages.
     */
    public String lastMessageFrom = "";

    public PulTalkEntity(long createdat, String guid, int usermessagesunread, boolean bothreplied, String lastmessagesarray, String adminobject, String userobject) {
        this.createdat = createdat;
        this.guid = guid;
        this.usermessagesunread = usermessagesunread;
        this.bothreplied = bothreplied;
        this.lastmessagesarray = lastmessagesarray;
        this.adminobject = adminobject;
        this.userobject = userobject;
    }
}
