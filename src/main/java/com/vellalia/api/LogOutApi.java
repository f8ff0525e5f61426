/*
 * Sends a logout request built from the device token and type given to the constructor.
 * createRequestData turns them into a JSON body, and executeRequest posts it through the shared
 * connection pool with the base class's headers. The pool reports back to onFinished on this same
 * object, which parses any response body with Gson into a BaseModel and then notifies the callback
 * stored by executeRequest, so executeRequest has to run first. Callers read the parsed result
 * through getResponse once onTaskCompleted fires.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.BaseModel;
import com.vellalia.utils.Utils;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOutApi extends APIBaseClass {

    /**
     * Holds the parsed logout reply; stays null until onFinished receives a non-null body.
     */
    private BaseModel mCreateUserModel;

    private String deviceToken;
    private String deviceType;

    public LogOutApi(String deviceToken, String deviceType) {
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }

    @Override
    protected String createRequestData() {
        JSONObject jsonObject = new JSONObject();

        try {

            // On Android's JSONObject, putting a null value removes the key, so a null token or
            // type is left out of the body rather than sent as null.
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("deviceType", deviceType);

            Log.e("Logout jsonData", " Logout jsonData" + jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {


        Log.e("Logout Url", "Logout Url" + ApiConstant.getLogoutUrl() + "   id===" + Utils.id);
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        // Passing this as the listener is what routes the pool's answer back into onFinished;
        // onTaskCompleted later receives the response's getRequestId() value.
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getLogoutUrl(), this, reqCode);

        connectionRequest.setHttpMethod(Constants.HttpMethod.POST);
        connectionRequest.setHeaders(getHeader());
        connectionRequest.setPostString(createRequestData());
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("connection code", "connection code==" + part.getResponseCode());
        // Any body counts as success, whatever the response code; only a missing body leads to
        // onErrorOccur with the response code.
        if (part != null && part.getResponseString() != null) {
            Gson gson = new Gson();
            mCreateUserModel = gson.fromJson(part.getResponseString(), BaseModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, part.getRequestId());

        } else {
            if (part != null) {
                onTaskCompleteCallBack.onErrorOccur(this, part.getResponseCode());
            }
        }

    }

    public BaseModel getResponse() {
        return mCreateUserModel;
    }

}
