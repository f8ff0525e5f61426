/*
 * Sends a password reset request and reports the reply through a callback. The constructor
 * captures the email, the int infb value, device id, app version and coordinates;
 * createRequestData folds them into one JSON object, and executeRequest posts it to the fixed
 * forgot URL with only a content type header. onFinished parses any body into BaseModel and
 * signals completion, or signals an error with the HTTP code.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implement all the details related to Forgot password API.
 * 
 * 
 */
public class ForgotpasswordApi extends APIBaseClass {

    private BaseModel mCreateUserModel;
    private String mEmail;

    /**
     * Package-private, unlike the other fields; it is put into the JSON as a number, not a string.
     */
    int mInfb;
    private String mDeviceId;
    private String mAppversion;
    private String mLatitude;
    private String mLongitude;

    public ForgotpasswordApi(String email, int infb, String device_id, String app_version, String latitude,
            String longitude) {
        super();
        this.mEmail = email;
        this.mInfb = infb;
        this.mDeviceId = device_id;
        this.mAppversion = app_version;
        this.mLatitude = latitude;
        this.mLongitude = longitude;

    }

    @Override
    protected String createRequestData() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("email", mEmail);
            jsonObj.put("infb", mInfb);
            jsonObj.put("device_id", mDeviceId);
            jsonObj.put("app_version", mAppversion);
            // Both coordinates are joined into one field, so latitude "12.5" and longitude "-3.25"
            // become "12.5,-3.25"; null coordinates become the text "null,null".
            jsonObj.put("app_location", mLatitude + "," + mLongitude);
            Log.e("ForgotJson jsonData", " Forgot jsonData" + jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

    @Override
    public void executeRequest(int requestId, OnTaskCompleteCallBack onTaskCompleteCallBack) {
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.FORGOT_URL, this, requestId);
        connectionRequest.setHttpMethod(Constants.HttpMethod.POST);
        HashMap<String, String> headerHasMap = new HashMap<String, String>();
        headerHasMap.put("Content-Type", "application/json");
        // No auth token header is added, so this request does not depend on Utils.authTokenValue.
        connectionRequest.setHeaders(headerHasMap);
        connectionRequest.setPostString(createRequestData());
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse result) {
        Log.e("Connection Code", "Connection code" + result.getResponseCode());
        if (result != null && result.getResponseString() != null) {
            Gson gson = new Gson();
            // Parsing is not checked for null, so an empty body reaches onTaskCompleted with a
            // null model.
            mCreateUserModel = gson.fromJson(result.getResponseString(), BaseModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, result.getRequestId());
        } else if (result != null) {
            onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
        }

    }

    public BaseModel getResponse() {
        return mCreateUserModel;
    }

}
