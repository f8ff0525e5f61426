package com.obvora.internal.request;

import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.thread.CardThreadFragment;
import com.obvora.internal.request.handler.GetCampaignMessagesResponseHandler;
import com.obvora.internal.request.listener.GetCampaignMessagesRequestListener;
import com.obvora.internal.util.PulsateRequestParams;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

/**
 * Fetches every message of the conversation about one campaign (card) for the card thread screen.
 * The handler stores them in Realm under the campaign guid, with the returned talk guid.
 */
public class GetCampaignMessagesRequest {
    private final String TAG = GetCampaignMessagesRequest.class.getSimpleName();

    private GetCampaignMessagesResponseHandler handler;
    private final CardThreadFragment cardFragment;
    private final String guid, campaignGuid;
    private final GetCampaignMessagesRequestListener listener;

    public GetCampaignMessagesRequest(CardThreadFragment _cardFragment, String _campaignGuid, GetCampaignMessagesRequestListener _listener) {
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        cardFragment = _cardFragment;
        campaignGuid = _campaignGuid;
        listener = _listener;
    }

    public void startHttpRequest() {
        Log.d(TAG, "startHttpRequest");
        handler = new GetCampaignMessagesResponseHandler(cardFragment, campaignGuid, listener);
        handler.onStart();
        DeferredHttpRequest.getJson("/api/mobile/v2/messages/get_messages" + createPulsateRequest(), handler);
    }

    /**
     * Query parameters for get_messages, appended straight to the path: guid, campaign_guid and the
     * alias if one is set.
     */
    private String createPulsateRequest() {
        PulsateRequestParams params = new PulsateRequestParams();
        params.put("guid", guid);
        params.put("campaign_guid", campaignGuid);
        if (!Utils.getUserAlias().isEmpty()) {
            params.put("alias", Utils.getUserAlias());
        }

        return params.toString();
    }

}
