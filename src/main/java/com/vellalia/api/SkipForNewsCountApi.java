/*
 * Requests a news count for this device with a GET whose path is assembled from values held in
 * Utils, then parses the reply into a NewsCountModel. executeRequest picks a skip or create
 * segment from Utils.fromActivity and joins it with Utils.id, Utils.gcmId and a fixed device type.
 * ApiConstant turns that path into the full URL before the request is queued. onFinished stores
 * the parsed model for getResponse and notifies the callback saved in executeRequest.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.NewsCountModel;
import com.vellalia.utils.Utils;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

public class SkipForNewsCountApi extends APIBaseClass {
    private NewsCountModel mBaseModel;
    /**
     * DEVICE_TYPE is an instance field with a fixed value, while type is overwritten on every
     * executeRequest call.
     */
    private String type, DEVICE_TYPE = "ANDROID";

    @Override
    protected String createRequestData() {
        return "";
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {
        String tempUrl;
        // The comparison ignores case, so "Skip" and "SKIP" both choose skip and any other value
        // chooses create; fromActivity must be non-null because the method is called on it.
        if (Utils.fromActivity.equalsIgnoreCase("Skip")) {
            type = "skip";
        } else {
            type = "create";
        }

        // For example, id 42, gcmId abc and the skip branch give "42/abc/ANDROID/skip/newscount",
        // which getNewURL then turns into the full address.
        tempUrl = Utils.id + "/" + Utils.gcmId + "/" + DEVICE_TYPE + "/" + type + "/newscount";

        String url = ApiConstant.getNewURL(tempUrl);

        Log.e("getNewsCount Url", "getNewsCount Url" + url);
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(url, this, reqCode);

        connectionRequest.setHttpMethod(Constants.HttpMethod.GET);

        // Headers are built but never attached to the request
        HashMap<String, String> tempHeaders = new HashMap<String, String>();

        tempHeaders.put("Content-Type", "application/json");
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("Connection Code", "Connection code" + part.getResponseCode());

        // Success depends only on a body being present; otherwise onErrorOccur receives the
        // response code.
        if (part != null && part.getResponseString() != null) {
            Gson gson = new Gson();
            mBaseModel = gson.fromJson(part.getResponseString(), NewsCountModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, part.getRequestId());

        } else {
            if (part != null) {
                onTaskCompleteCallBack.onErrorOccur(this, part.getResponseCode());
            }
        }
    }

    /*
    *  response model
    */
    public NewsCountModel getResponse() {
        return mBaseModel;
    }
}
