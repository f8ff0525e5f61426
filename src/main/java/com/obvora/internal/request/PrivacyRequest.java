package com.obvora.internal.request;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.request.handler.PrivacyResponseHandler;
import com.obvora.internal.util.Logs;
import com.obvora.internal.util.Utils;
import com.obvora.internal.util.deferred.DeferredHttpRequest;
import com.obvora.internal.util.deferred.HttpResponse;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for subscribing or unsubscribing the user ("subscribe" / "unsubscribe")
 */

public class PrivacyRequest {

    /**
     * Guid associated with project
     */
    private final String guid;

    /**
     * TAG of the class
     */
    private final String TAG = "PrivacyRequest";

    /**
     * "subscribe" or "unsubscribe"
     */
    private final String privacy;

    /**
     * Callback after privacy request
     */
    private PrivacyResponseHandler handler;

    /**
     * @param privacy "subscribe" or "unsubscribe"
     */
    public PrivacyRequest(String privacy) {
        guid = Injector.INSTANCE.getAppContextComponent().applicationGUID().toString();
        this.privacy = privacy;
    }

    /**
     * Start API call to set the privacy
     */
    public void startHttpRequest() {
        Logs.showLog(Logs.LOG_API_REQUEST_DATA, TAG + " startHttpRequest");
        handler = new PrivacyResponseHandler();
        handler.onStart();
        // Any status below 400 counts as success; the body is not read.
        DeferredHttpRequest.post("/api/mobile/v2/general/privacy", createRequestString())
                .done(new DoneCallback<HttpResponse>() {
                    @Override
                    public void onDone(HttpResponse result) {
                        handler.onSuccess();
                    }
                }).fail(new FailCallback<HttpResponse>() {
                    @Override
                    public void onFail(HttpResponse result) {
                        handler.onFailure();
                    }
                });
    }

    /**
     * creates the JSON string for API call: {"guid":G,"alias":A,"privacy":"subscribe"}, alias only
     * when it is non-empty
     *
     * @return json string for API call
     */
    private String createRequestString() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("guid", guid);
            if (!Utils.getUserAlias().isEmpty()) {
                postData.put("alias", Utils.getUserAlias());
            }
            postData.put("privacy", privacy);
            Logs.showLog(Logs.LOG_API_REQUEST_JSON, TAG + " " + postData.toString());
            return postData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
