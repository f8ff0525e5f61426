package com.obvora.internal.entities;

/**
 * Marks the "end of inbox" row at the bottom of the feed.
 */
public class PulInboxEndEntity {

    public PulInboxEndEntity() {
    }
}
