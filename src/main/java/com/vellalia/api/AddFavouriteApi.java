/*
 * Sends one favourite id to the server and reports the outcome through a callback. executeRequest
 * stores the callback, builds an authenticated JSON POST to the add-favourite URL for the current
 * Utils.id, and hands it to the shared ConnectionPool with this object as its response handler.
 * onFinished parses the reply with Gson into AddFavouriteModel, copies the sent id onto it, and
 * calls either onTaskCompleted or onErrorOccur. executeRequest must run before any result arrives,
 * because onFinished reports through the callback it saves, and getResponse is only filled after a
 * parse.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.AddFavouriteModel;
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
 * Implement all the details related to Adding Favourite API.
 * 
 * 
 */
public class AddFavouriteApi extends APIBaseClass {

    private AddFavouriteModel mAddFavouriteModel;
    /**
     * Sent as fav_id in the body and later copied onto the parsed model, so the caller can match
     * the response to the item it asked about.
     */
    private String mFavId;

    public AddFavouriteApi(String mfavId) {
        super();
        this.mFavId = mfavId;
    }

    @Override
    protected String createRequestData() {
        JSONObject jsonObj = new JSONObject();
        try {
            // With org.json a null value removes the key, so a null id yields the body {}; the
            // catch only prints the trace and the method still returns the object's text.
            jsonObj.put("fav_id", mFavId);
            Log.e("FAvourite jsonData", " Favourite jsonData" + jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

    @Override
    public void executeRequest(int requestId, OnTaskCompleteCallBack onTaskCompleteCallBack) {
        Log.e("Favourite List", "Favourit List" + ApiConstant.getAddFavouriteUrl());
        // Saved before dispatch because onFinished reports through this inherited field rather
        // than through anything carried in the request.
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getAddFavouriteUrl(), this, requestId);
        connectionRequest.setHttpMethod(Constants.HttpMethod.POST);
        HashMap<String, String> headerHasMap = new HashMap<String, String>();
        headerHasMap.put("Content-Type", "application/json");
        // The token is read from Utils at send time, so it must already be set when this runs; the
        // header map is built here rather than through getHeader.
        headerHasMap.put(ApiConstant.AUTH_TOKEN_KEY, Utils.authTokenValue);
        connectionRequest.setHeaders(headerHasMap);
        connectionRequest.setPostString(createRequestData());
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse result) {
        Log.e("Connection Code", "Connection code" + result.getResponseCode());
        if (result != null && result.getResponseString() != null) {
            Gson gson = new Gson();
            // Gson returns null for an empty body such as "", which the check below turns into an
            // error report carrying the HTTP code.
            mAddFavouriteModel = gson.fromJson(result.getResponseString(), AddFavouriteModel.class);
            if (mAddFavouriteModel == null) {
                onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
                return;
            }
            mAddFavouriteModel.setBrandId(mFavId);

            // Any non-empty body counts as success; the HTTP code is not checked, so an error body
            // is parsed too.
            onTaskCompleteCallBack.onTaskCompleted(this, result.getRequestId());
        } else if (result != null) {
            onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
        }

    }

    /**
     * Null until a reply parses, and it keeps the last parsed model if the same instance is
     * executed again.
     */
    public AddFavouriteModel getResponse() {
        return mAddFavouriteModel;
    }

}
