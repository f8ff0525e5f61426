/*
 * Loads the user's profile with a GET whose headers come from the base class's getHeader, then
 * parses the reply into a ProfileModel. executeRequest stores the callback before queuing the
 * request, so that onFinished, called by the connection pool, can report back. getResponse then
 * returns the parsed model.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.ProfileModel;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

public class ProfileApi extends APIBaseClass {
    /**
     * Null until onFinished has parsed a response body.
     */
    private ProfileModel mCreateUserModel;

    @Override
    protected String createRequestData() {
        // A GET has no body, and executeRequest never asks for one.
        return "";
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {

        Log.e("Profile Url", "Profile Url" + ApiConstant.getProfileUrl());
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getProfileUrl(), this, reqCode);

        connectionRequest.setHttpMethod(Constants.HttpMethod.GET);
        connectionRequest.setHeaders(getHeader());
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("connection code", "connection code==" + part.getResponseCode());
        // Any non-null body is parsed and reported as success; only a missing body goes to
        // onErrorOccur.
        if (part != null && part.getResponseString() != null) {
            Gson gson = new Gson();
            mCreateUserModel = gson.fromJson(part.getResponseString(), ProfileModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, part.getRequestId());

        } else {
            if (part != null) {
                onTaskCompleteCallBack.onErrorOccur(this, part.getResponseCode());
            }
        }

    }

    public ProfileModel getResponse() {
        return mCreateUserModel;
    }
}
