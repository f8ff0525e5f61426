/*
 * Fetches the news feed list with a GET that has no body and carries the stored auth token, then
 * parses the reply into a NewsFeedModel. executeRequest saves the callback, attaches JSON
 * content-type and X-Auth-Token headers, and queues the request on the connection pool. The pool
 * calls onFinished, which stores the model read by getResponse and then reports success, or
 * reports the response code when no body arrived.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.NewsFeedModel;
import com.vellalia.utils.Utils;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

public class NewsFeedListApi extends APIBaseClass {

    /**
     * Parsed feed list from the most recent response that had a body; null until then.
     */
    private NewsFeedModel mCreateUserModel;


    @Override
    protected String createRequestData() {

        // No body is sent with this GET, and executeRequest does not call this method.
        String jsonString = "";

        return jsonString;
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {

        Log.e("NewsFeedList Url", "NewsFeedList Url" + ApiConstant.getNewsFeedListUrl() + "Utils.id===" + Utils.id);
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getNewsFeedListUrl(), this, reqCode);

        connectionRequest.setHttpMethod(Constants.HttpMethod.GET);

        // Create HashMap to hold headers
        HashMap<String, String> headerHasMap = new HashMap<String, String>();
        // The header map is built fresh on each call, so it picks up the token Utils holds at that
        // moment.
        headerHasMap.put("Content-Type", "application/json");
        headerHasMap.put("X-Auth-Token", Utils.authTokenValue);
        connectionRequest.setHeaders(headerHasMap);

        ConnectionPool.getInstance().executeRequest(connectionRequest);


    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("connection code", "connection code==" + part.getResponseCode());
        if (part != null && part.getResponseString() != null) {
            Gson gson = new Gson();
            mCreateUserModel = gson.fromJson(part.getResponseString(), NewsFeedModel.class);
            // The callback fires only after the model is stored, so getResponse called inside
            // onTaskCompleted already returns the new feed.
            onTaskCompleteCallBack.onTaskCompleted(this, part.getRequestId());

        } else {
            if (part != null) {
                onTaskCompleteCallBack.onErrorOccur(this, part.getResponseCode());
            }
        }

    }

    public NewsFeedModel getResponse() {
        return mCreateUserModel;
    }


}
