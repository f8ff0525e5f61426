/*
 * Callback pair reporting whether a beacon event request finished or failed.
 */
package com.obvora.internal.request.listener;

public interface SendBeaconEventRequestListener {
    void onRequestFinished();
    void onRequestFailed();
}
