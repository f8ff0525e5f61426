/*
 * Callback pair reporting a finished request's campaign id, or its failure.
 */
package com.obvora.internal.request.listener;

public interface GetNewCampaignMessagesRequestListener {
    void onRequestFinished(String campaignId);
    void onRequestFailed();
}
