package com.obvora.internal.entities;

/**
 * An in-store explorer row of the feed. A guid of "-2" makes the row reload the explorer list
 * from Realm.
 */
public class PulCardExplorerEntity {

    public String guid;
}
