/*
 * Queries the user's app session with a GET that has no body, sent to ApiConstant's session URL,
 * and parses the reply into a BaseModel. executeRequest saves the callback and queues the request
 * on the connection pool. The pool answers in onFinished, which stores the model for getResponse
 * and then calls onTaskCompleted.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.BaseModel;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

public class UserAppSessionApi extends APIBaseClass {

    /**
     * Null until a response with a body has been parsed.
     */
    private BaseModel mBaseModel;

    @Override
    protected String createRequestData() {
        // Returns an empty string; the GET carries no body and executeRequest does not call this.
        return "";
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {


        Log.e("getUserSession Url", "getUserSession Url" + ApiConstant.getUserAppSessionUrl());
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getUserAppSessionUrl(), this, reqCode);

        connectionRequest.setHttpMethod(Constants.HttpMethod.GET);

        // Headers are built but never attached to the request
        HashMap<String, String> tempHeaders = new HashMap<String, String>();

        tempHeaders.put("Content-Type", "application/json");
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("Connection Code", "Connection code" + part.getResponseCode());

        // The callback is invoked after the model is stored, so getResponse already holds the new
        // value inside onTaskCompleted.
        if (part != null && part.getResponseString() != null) {
            Gson gson = new Gson();
            mBaseModel = gson.fromJson(part.getResponseString(), BaseModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, part.getRequestId());

        }
    }

    /*
    *  response model
    */
    public BaseModel getResponse() {
        return mBaseModel;
    }
}
