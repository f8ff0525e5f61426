/*
 * Logs a user in by posting credentials plus device and app details as JSON, then parses the reply
 * into a CreateUserModel. The constructor only stores its nine strings, and createRequestData
 * turns them into the body when executeRequest builds the POST. That POST carries a JSON
 * content-type header and nothing else, and executeRequest hands it to the connection pool. The
 * pool calls back into onFinished, which fills the model read by getResponse and then notifies the
 * callback saved in executeRequest.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.CreateUserModel;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi extends APIBaseClass {
    private String mEmail, mPassword;
    private String mInfb;
    private String mDeviceId, mAppversion, mLatitude, mLongitude;
    private String deviceToken;
    private String deviceType;

    /**
     * Result of the last completed login; null before onFinished has parsed a body.
     */
    private CreateUserModel mCreateUserModel;

    public LoginApi(String email, String password, String infb,
                    String device_id, String app_version, String app_location_lat, String app_location_lang,
                    String deviceToken, String deviceType) {
        mEmail = email;
        mPassword = password;
        mInfb = infb;

        mDeviceId = device_id;
        mAppversion = app_version;
        mLatitude = app_location_lat;
        mLongitude = app_location_lang;

        this.deviceToken = deviceToken;
        this.deviceType = deviceType;

    }

    @Override
    protected String createRequestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", mEmail);
            jsonObject.put("password", mPassword);
            jsonObject.put("infb", mInfb);
            jsonObject.put("device_id", mDeviceId);
            jsonObject.put("app_version", mAppversion);
            // Latitude and longitude are joined into one comma-separated string, so "12.5" and
            // "77.6" become "12.5,77.6"; null coordinates become the text "null" through string
            // concatenation.
            jsonObject.put("app_location", mLatitude + "," + mLongitude);
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("deviceType", deviceType);

        } catch (JSONException e) {
            // put declares a checked JSONException; with these literal keys and string values it
            // is not expected to throw, and if it did the partly filled object would still be
            // returned and sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest("https://backend.example/1/api/v7/login", this,
                reqCode);

        connectionRequest.setHttpMethod(Constants.HttpMethod.POST);

        // Create HashMap to hold headers
        HashMap<String, String> headerHasMap = new HashMap<String, String>();

        // Unlike the news and profile-update calls, no X-Auth-Token header is set here; only the
        // content type is sent.
        headerHasMap.put("Content-Type", "application/json");
        connectionRequest.setHeaders(headerHasMap);

        connectionRequest.setPostString(createRequestData());
        ConnectionPool.getInstance().executeRequest(connectionRequest);


    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("Connection Code", "Connection code" + part.getResponseCode());
        if (part != null && part.getResponseString() != null) {
            Gson gson = new Gson();

            // Gson maps the body onto CreateUserModel; a body that is not valid JSON makes
            // fromJson throw instead of reaching onErrorOccur.
            mCreateUserModel = gson.fromJson(part.getResponseString(), CreateUserModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, part.getRequestId());

        } else {
            if (part != null) {
                onTaskCompleteCallBack.onErrorOccur(this, part.getResponseCode());
            }
        }

    }

    public CreateUserModel getResponse() {
        return mCreateUserModel;
    }

}
