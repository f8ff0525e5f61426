/*
 * Callback pair reporting whether a thread messages request finished or failed.
 */
package com.obvora.internal.request.listener;

public interface GetThreadMessagesRequestListener {
    void onRequestFinished();
    void onRequestFailed();
}
