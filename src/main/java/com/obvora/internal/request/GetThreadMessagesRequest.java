package com.obvora.internal.request;

import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.inbox.thread.ThreadFragment;
import com.obvora.internal.request.handler.GetThreadMessagesResponseHandler;
import com.obvora.internal.request.listener.GetThreadMessagesRequestListener;
import com.obvora.internal.util.PulsateRequestParams;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;

/**
 * Fetches every message of one thread (talk) for the thread screen. The handler stores them in
 * Realm under the talk guid, with the thread subject on each.
 */
public class GetThreadMessagesRequest {
    private final String TAG = GetThreadMessagesRequest.class.getSimpleName();

    private GetThreadMessagesResponseHandler handler;
    private final ThreadFragment threadFragment;
    private final String guid, talkGuid;
    private final GetThreadMessagesRequestListener listener;

    public GetThreadMessagesRequest(ThreadFragment _threadFragment, String _talkGuid, GetThreadMessagesRequestListener _listener) {
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        threadFragment = _threadFragment;
        talkGuid = _talkGuid;
        listener = _listener;
    }

    public void startHttpRequest() {
        Log.d(TAG, "startHttpRequest");
        handler = new GetThreadMessagesResponseHandler(talkGuid, listener);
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
        params.put("talk_guid", talkGuid);
        if (!Utils.getUserAlias().isEmpty()) {
            params.put("alias", Utils.getUserAlias());
        }

        return params.toString();
    }

}
