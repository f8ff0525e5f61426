/*
 * Fetches the live-now favourites near the user with an authenticated GET and parses the reply
 * into LiveNowModel. executeRequest saves the callback, builds the URL from the current Utils
 * values, sets content type and token headers, and queues the request on the shared ConnectionPool
 * with this object as handler. onFinished then reports completion after parsing, or an error with
 * the HTTP code when no body arrived.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.LiveNowModel;
import com.vellalia.utils.Utils;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

/**
 * Implement all the details related to LiveNowApi's.
 * 
 */
public class LiveNowApi extends APIBaseClass {

    private LiveNowModel mCreateUserModel;

    @Override
    protected String createRequestData() {
        return "";

    }

    @Override
    public void executeRequest(int reqId, OnTaskCompleteCallBack onTaskCompleteCallBack) {
        Log.e("LiveNowApi Url", "LiveNowApi Url" + ApiConstant.getLiveNowFavouriteListUrl());
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        // The id and coordinates are read from Utils now, so with id 42, latitude 1.5 and
        // longitude 2.5 the path ends in 42/1.5/2.5/userfavouritelivenow; they must be set before
        // this call.
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getLiveNowFavouriteListUrl(), this,
                reqId);
        connectionRequest.setHttpMethod(Constants.HttpMethod.GET);
        HashMap<String, String> headerHasMap = new HashMap<String, String>();
        headerHasMap.put("Content-Type", "application/json");
        headerHasMap.put(ApiConstant.AUTH_TOKEN_KEY, Utils.authTokenValue);
        connectionRequest.setHeaders(headerHasMap);
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse result) {
        Log.e("connection code", "connection code==" + result.getResponseCode());

        if (result != null && result.getResponseString() != null) {
            Gson gson = new Gson();
            // No null check follows, so an empty body still reports success with a null model.
            mCreateUserModel = gson.fromJson(result.getResponseString(), LiveNowModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, result.getRequestId());
        } else if (result != null) {
            onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
        }

    }

    public LiveNowModel getResponse() {
        return mCreateUserModel;
    }

}
