/*
 * Loads field information from the fixed field_info URL with a GET and parses the JSON reply into
 * AgeSexLocationModel. executeRequest saves the callback and queues the request on the shared
 * ConnectionPool with this object as handler; onFinished signals completion after parsing, or an
 * error with the HTTP code when no body came back.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.AgeSexLocationModel;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

/**
 * Implement all the details related to GetField API.
 * 
 * 
 */
public class GetFieldApi extends APIBaseClass {

    private AgeSexLocationModel mCreateUserModel;

    @Override
    protected String createRequestData() {
        // Returned only to meet the abstract contract; the GET request sends no body and this is
        // never called.
        return "";

    }

    @Override
    public void executeRequest(int requestId, OnTaskCompleteCallBack onTaskCompleteCallBack) {
        Log.e("getField Url", "getField Url" + ApiConstant.GET_FIELD_URL);
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        // The URL is a constant, so unlike the favourite requests this one needs neither Utils.id
        // nor a token.
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.GET_FIELD_URL, this, requestId);
        connectionRequest.setHttpMethod(Constants.HttpMethod.GET);
        HashMap<String, String> headerHasMap = new HashMap<String, String>();
        headerHasMap.put("Content-Type", "application/json");
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse result) {
        Log.e("connection code", "connection code==" + result.getResponseCode());

        if (result != null && result.getResponseString() != null) {
            Gson gson = new Gson();
            // An empty body parses to null and success is still signalled, so readers of
            // getResponse must check for null.
            mCreateUserModel = gson.fromJson(result.getResponseString(), AgeSexLocationModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, result.getRequestId());
        } else if (result != null) {
            onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
        }

    }

    public AgeSexLocationModel getResponse() {
        return mCreateUserModel;
    }

}
