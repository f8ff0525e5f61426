package com.obvora.internal.request;

import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.GetNewThreadMessagesResponseHandler;
import com.obvora.internal.request.listener.GetNewThreadMessagesRequestListener;
import com.obvora.internal.util.PulsateRequestParams;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

/**
 * Fetches the messages of one thread when a new message is announced, so that the stored thread is
 * up to date. The handler stores them in Realm under the thread guid.
 */
public class GetNewThreadMessagesRequest {
    private final String TAG = GetNewThreadMessagesRequest.class.getSimpleName();

    private GetNewThreadMessagesResponseHandler handler;
    private final String guid, threadGuid;
    private final GetNewThreadMessagesRequestListener listener;

    public GetNewThreadMessagesRequest(String _threadGuid, GetNewThreadMessagesRequestListener _listener) {
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        threadGuid = _threadGuid;
        listener = _listener;
    }

    public void startHttpRequest() {
        Log.d(TAG, "startHttpRequest");
        handler = new GetNewThreadMessagesResponseHandler(threadGuid, listener);
        handler.onStart();
        DeferredHttpRequest.getJson("/api/mobile/v2/messages/get_messages" + createPulsateRequest(), handler);
    }

    /**
     * Query parameters for get_messages, appended straight to the path: guid, talk_guid and the
     * alias if one is set.
     */
    private String createPulsateRequest() {
        PulsateRequestParams params = new PulsateRequestParams();
        params.put("guid", guid);
        params.put("talk_guid", threadGuid);
        if (!Utils.getUserAlias().isEmpty()) {
            params.put("alias", Utils.getUserAlias());
        }

        return params.toString();
    }

}
