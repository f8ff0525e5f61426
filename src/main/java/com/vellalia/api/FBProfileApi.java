/*
 * Posts an email and an infb_id value as JSON to the fixed fbprofile URL and reports the reply
 * through a callback. executeRequest saves the callback, sends the request without an auth token
 * header, and registers this object as the handler. onFinished parses the body into BaseModel with
 * Gson and signals completion, or signals an error with the HTTP code when there is no body.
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
 * Implement all the details related to FBProfile API.
 * 
 * 
 */
public class FBProfileApi extends APIBaseClass {

    private BaseModel mCreateUserModel;
    private String mEmail;
    private String mInfb;

    public FBProfileApi(String email, String inFb) {
        super();
        this.mEmail = email;
        this.mInfb = inFb;

    }

    @Override
    protected String createRequestData() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("email", mEmail);
            // Null fields are left out of the JSON, since org.json drops a key whose value is
            // null.
            jsonObj.put("infb_id", mInfb);

            Log.e("FBProfile jsonData", " FBProfile jsonData" + jsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();

    }

    @Override
    public void executeRequest(int requestId, OnTaskCompleteCallBack onTaskCompleteCallBack) {
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.FBPROFILE_URL, this, requestId);
        connectionRequest.setHttpMethod(Constants.HttpMethod.POST);
        HashMap<String, String> headerHasMap = new HashMap<String, String>();
        // Only the content type is set; this request carries no X-Auth-Token and its URL does not
        // depend on Utils.id.
        headerHasMap.put("Content-Type", "application/json");
        connectionRequest.setHeaders(headerHasMap);
        connectionRequest.setPostString(createRequestData());
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse result) {
        Log.e("Connection Code", "Connection code" + result.getResponseCode());
        if (result != null && result.getResponseString() != null) {
            Gson gson = new Gson();
            // There is no null check after parsing, so an empty body still reaches onTaskCompleted
            // with a null model; callers must allow for getResponse returning null.
            mCreateUserModel = gson.fromJson(result.getResponseString(), BaseModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, result.getRequestId());
        } else if (result != null) {
            onTaskCompleteCallBack.onErrorOccur(this, result.getResponseCode());
        }

    }

    /**
     * Holds whatever the last onFinished parsed, or null before any reply.
     */
    public BaseModel getResponse() {
        return mCreateUserModel;
    }

}
