/*
 * Asks the server to remove one favourite and reports the result through a callback.
 * executeRequest keeps the callback, posts a JSON body holding the id to the delete URL built from
 * Utils.id with the auth token header, and queues it on the shared ConnectionPool with this object
 * as handler. onFinished turns the reply into a DeleteFavouriteModel with Gson, stamps the sent id
 * onto it and signals success, or signals an error with the HTTP code. getResponse exposes the
 * parsed model once the success callback has fired.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.utils.Utils;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implement all the details related to Deleting Favourite API.
 * 
 * 
 */
public class DeleteFavouriteListApi extends APIBaseClass {

    private DeleteFavouriteModel mDeleteFavouriteModel;
    /**
     * Used twice: as fav_id in the request body and as the brand id set on the parsed reply.
     */
    private String mFavId;

    public DeleteFavouriteListApi(String mfavId) {
        super();
        this.mFavId = mfavId;
    }

    @Override
    protected String createRequestData() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("fav_id", mFavId);
            Log.e("FAvourite jsonData", " Favourite jsonData" + jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

    @Override
    public void executeRequest(int requestId, OnTaskCompleteCallBack onTaskCompleteCallBack) {
        Log.e("Delete Favourite List", " Delete Favourit List" + ApiConstant.getDeleteFavouriteListUrl());
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        // The URL is computed from Utils.id when this runs, so a changed id only affects later
        // requests, not one already queued.
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getDeleteFavouriteListUrl(), this,
                requestId);
        connectionRequest.setHttpMethod(Constants.HttpMethod.POST);
        HashMap<String, String> headerHasMap = new HashMap<String, String>();
        headerHasMap.put("Content-Type", "application/json");
        headerHasMap.put(ApiConstant.AUTH_TOKEN_KEY, Utils.authTokenValue);
        connectionRequest.setHeaders(headerHasMap);
        connectionRequest.setPostString(createRequestData());
        ConnectionPool.getInstance().executeRequest(connectionRequest);
    }

    @Override
    public void onFinished(ConnectionResponse result) {
        Log.e("Connection Code", "Connection code" + result.getResponseCode());
        // A non-null result with a null body skips parsing and goes straight to the error branch
        // with the response code.
        if (result != null && result.getResponseString() != null) {
            Gson gson = new Gson();
            mDeleteFavouriteModel = gson.fromJson(result.getResponseString(), DeleteFavouriteModel.class);
            // Covers the case where Gson yields null, for example for an empty body, so callers
            // never get a success with no model.
            if (mDeleteFavouriteModel == null) {
                onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
                return;
            }
            // Done after the null check so the id is only attached to a real model object.
            mDeleteFavouriteModel.setBrandId(mFavId);

            // Success means only that a non-empty body arrived; the response code is not checked, so a
            // server error body is parsed as well.
            onTaskCompleteCallBack.onTaskCompleted(this, result.getRequestId());
        } else if (result != null) {
            onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
        }

    }

    /**
     * Returns null before any successful parse; read it inside onTaskCompleted or later.
     */
    public DeleteFavouriteModel getResponse() {
        return mDeleteFavouriteModel;
    }

}
