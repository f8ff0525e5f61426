package com.obvora.internal.request;

import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.GetNewCampaignMessagesResponseHandler;
import com.obvora.internal.request.listener.GetNewCampaignMessagesRequestListener;
import com.obvora.internal.util.PulsateRequestParams;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

/**
 * Fetches the messages of the conversation about one campaign when a new message is announced. The
 * handler stores them in Realm under the campaign guid.
 */
public class GetNewCampaignMessagesRequest {
    private final String TAG = GetNewCampaignMessagesRequest.class.getSimpleName();

    private GetNewCampaignMessagesResponseHandler handler;
    private final String guid, campaignGuid;
    private final GetNewCampaignMessagesRequestListener listener;

    public GetNewCampaignMessagesRequest(String _campaignGuid, GetNewCampaignMessagesRequestListener _listener) {
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        campaignGuid = _campaignGuid;
        listener = _listener;
    }

    public void startHttpRequest() {
        Log.d(TAG, "startHttpRequest");
        handler = new GetNewCampaignMessagesResponseHandler(campaignGuid, listener);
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
