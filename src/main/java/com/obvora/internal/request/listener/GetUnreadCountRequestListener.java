/*
 * Callback pair delivering a fetched unread count, or reporting request failure.
 */
package com.obvora.internal.request.listener;

public interface GetUnreadCountRequestListener {
    void onRequestFinished(int unreadCount);
    void onRequestFailed();
}
