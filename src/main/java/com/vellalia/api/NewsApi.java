/*
 * Fetches news with a GET that has no body and carries the stored auth token, then parses the
 * reply into a NewsModel. executeRequest saves the callback, builds the request for the news URL
 * with JSON content-type and X-Auth-Token headers, and queues it on the connection pool. The pool
 * answers in onFinished, which stores the parsed model for getResponse before calling
 * onTaskCompleted.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.NewsModel;
import com.vellalia.utils.Utils;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

public class NewsApi extends APIBaseClass {

    private NewsModel mCreateUserModel;

    @Override
    protected String createRequestData() {
        // A GET sends no body and executeRequest never calls this, so it just returns an empty
        // string.
        return "";
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {


        Log.e("News Url", "News Url" + ApiConstant.getNewsUrl());
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getNewsUrl(), this, reqCode);

        connectionRequest.setHttpMethod(Constants.HttpMethod.GET);

        // Create HashMap to hold headers
        HashMap<String, String> headerHasMap = new HashMap<String, String>();

        headerHasMap.put("Content-Type", "application/json");
        // The token is read from Utils when the request is built, so each call uses whatever value
        // Utils.authTokenValue holds at that moment.
        headerHasMap.put("X-Auth-Token", Utils.authTokenValue);
        connectionRequest.setHeaders(headerHasMap);

        ConnectionPool.getInstance().executeRequest(connectionRequest);


    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("connection code", "connection code==" + part.getResponseCode());
        // Only a missing body is treated as an error, and in that case the model field keeps its
        // earlier value.
        if (part != null && part.getResponseString() != null) {
            Gson gson = new Gson();
            mCreateUserModel = gson.fromJson(part.getResponseString(), NewsModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, part.getRequestId());

        } else {
            if (part != null) {
                onTaskCompleteCallBack.onErrorOccur(this, part.getResponseCode());
            }
        }

    }

    public NewsModel getResponse() {
        return mCreateUserModel;
    }

}
