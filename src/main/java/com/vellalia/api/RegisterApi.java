/*
 * Creates a new account and parses the reply into the same CreateUserModel that login uses. The
 * POSTed JSON holds names, credentials, numeric age, sex and location ids, a flag, and device and
 * app details. The constructor stores every argument, and createRequestData serializes them when
 * executeRequest builds the POST, which carries only a JSON content-type header. The connection
 * pool reports to onFinished, which saves the model for getResponse and then calls
 * onTaskCompleted, or onErrorOccur when no body came back.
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

public class RegisterApi extends APIBaseClass {

    private String mFname, mLname, mEmail, mPassword;
    /**
     * These ints are written to the body as JSON numbers, while the other fields go as strings.
     */
    int sexId, ageId, locationId;
    int mInfb;

    private String mDeviceId, mAppversion, mLatitude, mLongitude;
    private CreateUserModel mCreateUserModel;

    private String deviceToken;
    private String deviceType;

    public RegisterApi(String firstname, String lastname, String email,
                       String password, int age, int sex, int location, int infbStatus,
                       String device_id, String app_version, String app_location_lat, String app_location_lang,
                       String deviceToken, String deviceType) {

        // The constructor takes age before sex, while the fields are declared sexId then ageId;
        // callers must follow the parameter order, not the field order.
        mFname = firstname;

        mLname = lastname;
        mEmail = email;
        mPassword = password;
        sexId = sex;
        ageId = age;
        locationId = location;
        mInfb = infbStatus;
        mDeviceId = device_id;
        mAppversion = app_version;
        mLatitude = app_location_lat;
        mLongitude = app_location_lang;

        this.deviceToken=deviceToken;
        this.deviceType=deviceType;

    }

    @Override
    protected String createRequestData() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fname", mFname);
            jsonObject.put("lname", mLname);
            jsonObject.put("email", mEmail);
            jsonObject.put("password", mPassword);
            jsonObject.put("age", ageId);
            jsonObject.put("sex", sexId);
            jsonObject.put("location", locationId);
            jsonObject.put("infb", mInfb);
            jsonObject.put("device_id", mDeviceId);
            jsonObject.put("app_version", mAppversion);

            // Same comma join as login: "-33.9" and "18.4" give "-33.9,18.4".
            jsonObject.put("app_location", mLatitude + "," + mLongitude);
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("deviceType", deviceType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        // The log line below repeats this address as its own literal, so changing the endpoint
        // means editing both strings.
        ConnectionRequest connectionRequest = new ConnectionRequest("https://backend.example/1/api/v7/create", this,
                reqCode);

        Log.e("Registration url", "Registration url=== https://backend.example/1/api/v7/create");

        connectionRequest.setHttpMethod(Constants.HttpMethod.POST);

        // Create HashMap to hold headers
        HashMap<String, String> headerHasMap = new HashMap<String, String>();

        headerHasMap.put("Content-Type", "application/json");
        connectionRequest.setHeaders(headerHasMap);

        connectionRequest.setPostString(createRequestData());
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("Connection Code", "Connection code" + part.getResponseCode());

        // Success is decided only by the presence of a body, so a server reply describing a
        // failure is still parsed into CreateUserModel and reported through onTaskCompleted;
        // callers must inspect the model.
        if (part != null && part.getResponseString() != null) {
            Gson gson = new Gson();
            mCreateUserModel = gson.fromJson(part.getResponseString(), CreateUserModel.class);
            onTaskCompleteCallBack.onTaskCompleted(this, part.getRequestId());

        } else {
            if (part != null) {
                onTaskCompleteCallBack.onErrorOccur(this, part.getResponseCode());
            }
        }
    }

    /*
     * create response model
     */
    public CreateUserModel getResponse() {
        // Returns null if called before onFinished has parsed a body.
        return mCreateUserModel;
    }
}
