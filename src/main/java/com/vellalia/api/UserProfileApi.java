/*
 * Posts an email and an id as JSON to the user profile endpoint and parses the reply into a
 * BaseModel. The constructor captures both values, and executeRequest builds the body through
 * createRequestData before handing the request to the shared ConnectionPool. The pool calls
 * onFinished when the request ends, which stores the model and notifies the callback that
 * executeRequest saved.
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
 * This class handles API data get data from the server.
 */
public class UserProfileApi extends APIBaseClass{

	private String mEmail;
	private String mInfb;
	private BaseModel mCreateUserModel;
	
	public UserProfileApi(String email, String inbf) {
		super();
		this.mEmail = email;
		this.mInfb = inbf;
	}

	@Override
	protected String createRequestData() {

		// If a put throws, the exception is only printed, and the keys added so far are still
		// returned and sent.
		JSONObject requestJson = new JSONObject();
		try {

			requestJson.put("email", mEmail);
			requestJson.put("infb_id", mInfb);

			Log.e("FBProfile jsonData", " FBProfile jsonData" + requestJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestJson.toString();
	}

	@Override
	public void executeRequest(int requestId, OnTaskCompleteCallBack onTaskCompleteCallBack) {

		this.onTaskCompleteCallBack = onTaskCompleteCallBack;
		ConnectionRequest connectionRequest = new ConnectionRequest("http://backend.example/1/api/v7/userprofile", this, requestId);
		connectionRequest.setHttpMethod(Constants.HttpMethod.POST);

		HashMap<String, String> headerHasMap = new HashMap<String, String>();
		headerHasMap.put("Content-Type", "application/json");
		connectionRequest.setHeaders(headerHasMap);
		// The body is built at dispatch from the fields set in the constructor.
		connectionRequest.setPostString(createRequestData());

		ConnectionPool.getInstance().executeRequest(connectionRequest);

	}

	@Override
	public void onFinished(ConnectionResponse connectionResponse) {
		Log.e("Connection Code", "Connection code"
				+ connectionResponse.getResponseCode());
		// A non-null body is parsed and treated as success; a null body reports the response code
		// through onErrorOccur instead.
		if (connectionResponse != null
				&& connectionResponse.getResponseString() != null) {
			Gson gson = new Gson();
			mCreateUserModel = gson.fromJson(
					connectionResponse.getResponseString(), BaseModel.class);
			onTaskCompleteCallBack.onTaskCompleted(this,
					connectionResponse.getRequestId());
		} else if (connectionResponse != null) {
			onTaskCompleteCallBack.onErrorOccur(this,
					connectionResponse.getResponseCode());
		}
	}

	/**
	 * Returns null until a successful response has been parsed.
	 */
	public BaseModel getResponse() {

		return mCreateUserModel;
	}
}
