/*
 * Callback pair delivering fetched threads plus ids to remove, or reporting failure.
 */
package com.obvora.internal.request.listener;

import java.util.List;

public interface GetInboxRequestListener {
    void onRequestFinished(List<Object> threadList, List<String> threadsToRemove);
    void onRequestFailed();
}
