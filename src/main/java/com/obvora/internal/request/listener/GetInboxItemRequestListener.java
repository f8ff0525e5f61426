/*
 * Callback pair delivering a fetched inbox thread item, or reporting failure.
 */
package com.obvora.internal.request.listener;

public interface GetInboxItemRequestListener {
    void onRequestFinished(Object threadItem);
    void onRequestFailed();
}
