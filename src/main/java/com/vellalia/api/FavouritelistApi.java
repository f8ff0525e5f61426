/*
 * Fetches the favourite list with an authenticated GET and parses the JSON reply into
 * FavouriteModel. executeRequest saves the callback, sets the content type and token headers, and
 * queues the request on the shared ConnectionPool with this object as handler; onFinished then
 * calls onTaskCompleted after parsing, or onErrorOccur with the HTTP code when there is no body.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.FavouriteModel;
import com.vellalia.utils.Utils;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

/**
 * Implement all the details of Favouritelist API.
 * 
 */
public class FavouritelistApi extends APIBaseClass {

    private FavouriteModel mCreateUserModel;

    @Override
    protected String createRequestData() {
        // A GET sends no body, so this empty string exists only to satisfy the abstract method;
        // executeRequest never calls it.
        return "";

    }

    @Override
    public void executeRequest(int reqId, OnTaskCompleteCallBack onTaskCompleteCallBack) {
        Log.e("Favourite Url", "Favourite Url" + ApiConstant.getFavourilteListUrl());
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        // The path comes from Utils.id at call time, so the list is for whichever id is set then.
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getFavourilteListUrl(), this, reqId);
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
            // Gson yields null for an empty body and success is still reported, so getResponse may
            // be null inside onTaskCompleted.
            mCreateUserModel = gson.fromJson(result.getResponseString(), FavouriteModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, result.getRequestId());
        } else if (result != null) {
            onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
        }

    }

    public FavouriteModel getResponse() {
        return mCreateUserModel;
    }

}
