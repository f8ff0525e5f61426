/*
 * Keeps a single InboxManager in a static field, creates it on the first createManager call, and
 * returns that same instance on later calls, logging which path was taken.
 */
package com.obvora.internal.inbox.factory;

import com.obvora.internal.inbox.manager.InboxManager;
import com.obvora.internal.util.Logs;

public class InboxFactory {

    private static final String TAG = "Pulsate InboxFactory";

    private static InboxManager inboxManager;

    public static InboxManager createManager() {

        // Only this null check decides creation, and nothing here clears the field.
        if (inboxManager == null) {
            Logs.showLog(Logs.LOG_INBOX_MANAGER, "Creating new InboxManager");
            inboxManager = new InboxManager();
            return inboxManager;
        } else {
            Logs.showLog(Logs.LOG_INBOX_MANAGER, "Returning existing InboxManager");
        }

        return inboxManager;
    }

}
