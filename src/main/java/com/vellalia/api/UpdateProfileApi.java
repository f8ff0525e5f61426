/*
 * Saves edited profile details and parses the reply into a BaseModel. The POSTed JSON holds names,
 * credentials, numeric age, sex and location ids and a flag, and the request is sent with the
 * stored token. The constructor only stores the eight values; executeRequest builds the POST with
 * JSON content-type and X-Auth-Token headers, takes its body from createRequestData and queues it
 * on the connection pool. onFinished, called by the pool, keeps the model for getResponse and then
 * reports through the callback that executeRequest stored.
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileApi extends APIBaseClass {
    private String mFname, mLname, mEmail, mPassword;
    /**
     * Sent as JSON numbers under the keys age, sex and location.
     */
    int mAge, mSex, mLocation;
    int mInfb;

    private BaseModel mCreateUserModel;



    /**
     * Arguments arrive as age, sex, location, the same order as RegisterApi's constructor, and are
     * sent unchanged.
     */
    public UpdateProfileApi(String firstname, String lastname, String email,
                            String password, int age, int sex, int location, int infbStatus) {


        mFname = firstname;

        mLname = lastname;
        mEmail = email;
        mPassword = password;
        mSex = sex;
        mAge = age;
        mLocation = location;
        mInfb = infbStatus;

    }

    @Override
    protected String createRequestData() {
        JSONObject jsonObject = new JSONObject();

        try {

            // Unlike registration, no device or app details are included; the body holds these
            // eight keys, minus any string field that is null, since putting null removes the key.
            jsonObject.put("fname", mFname);
            jsonObject.put("lname", mLname);
            jsonObject.put("email", mEmail);
            jsonObject.put("password", mPassword);
            jsonObject.put("age", mAge);
            jsonObject.put("sex", mSex);
            jsonObject.put("location", mLocation);
            jsonObject.put("infb", mInfb);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void executeRequest(int reqCode,
                               OnTaskCompleteCallBack onTaskCompleteCallBack) {

        Log.e("update profile", "update profile" + ApiConstant.getProfileUpdateUrl());
        this.onTaskCompleteCallBack = onTaskCompleteCallBack;
        ConnectionRequest connectionRequest = new ConnectionRequest(ApiConstant.getProfileUpdateUrl(), this, reqCode);

        connectionRequest.setHttpMethod(Constants.HttpMethod.POST);

        // Create HashMap to hold headers
        HashMap<String, String> headerHasMap = new HashMap<String, String>();

        headerHasMap.put("Content-Type", "application/json");
        // The header carries whatever Utils.authTokenValue holds when executeRequest runs.
        headerHasMap.put("X-Auth-Token", Utils.authTokenValue);
        connectionRequest.setHeaders(headerHasMap);

        connectionRequest.setPostString(createRequestData());
        ConnectionPool.getInstance().executeRequest(connectionRequest);

    }

    @Override
    public void onFinished(ConnectionResponse part) {
        Log.e("Connection Code", "Connection code" + part.getResponseCode());
        // A body of any content is parsed and reported as success; only a missing body reaches
        // onErrorOccur.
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
