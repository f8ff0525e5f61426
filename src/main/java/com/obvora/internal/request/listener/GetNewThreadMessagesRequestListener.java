/*
 * Callback pair reporting whether a new thread messages request finished or failed.
 */
package com.obvora.internal.request.listener;

public interface GetNewThreadMessagesRequestListener {
    void onRequestFinished();
    void onRequestFailed();
}
