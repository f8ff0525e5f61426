/*
 * Callback pair reporting whether a campaign messages request finished or failed.
 */
package com.obvora.internal.request.listener;

public interface GetCampaignMessagesRequestListener {
    void onRequestFinished();
    void onRequestFailed();
}
