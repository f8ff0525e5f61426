/*
 * Fetches the user's favourites list with an authenticated GET and parses the JSON reply into a
 * FavouritBrandModel. executeRequest saves the callback and hands the request to the shared
 * ConnectionPool with this object as listener. The pool then calls onFinished, which stores the
 * model and reports through that callback, so getResponse is meaningful only after onTaskCompleted
 * fires.
 */
package com.vellalia.api;

import android.util.Log;

import com.vellalia.model.FavouritBrandModel;
import com.vellalia.utils.Utils;
import com.google.gson.Gson;
import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ConnectionPool;
import com.allevio.android.util.Constants;

import java.util.HashMap;

public class UserFavouriteApi extends APIBaseClass {

	/**
	 * Null until onFinished parses a response body.
	 */
	private FavouritBrandModel mCreateUserModel;

	@Override
	protected String createRequestData() {
		// A GET carries no body, so no request data is built.
		return "";
	}

	@Override
	public void executeRequest(int requestId,
			OnTaskCompleteCallBack onTaskCompleteCallBack) {
		Log.e("myList Url", "myList Url" + ApiConstant.getUserFavouriteListUrl());
		// Saved before dispatch because onFinished reports through it.
		this.onTaskCompleteCallBack = onTaskCompleteCallBack;
		ConnectionRequest connectionRequest = new ConnectionRequest(
				ApiConstant.getUserFavouriteListUrl(), this, requestId);
		connectionRequest.setHttpMethod(Constants.HttpMethod.GET);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("Content-Type", "application/json");
		// The token is read from Utils at call time, so it must be set before this request runs.
		hashMap.put("X-Auth-Token", Utils.authTokenValue);
		connectionRequest.setHeaders(hashMap);
		ConnectionPool.getInstance().executeRequest(connectionRequest);
	}

	/**
	 * Function call on finishing connection request
	 * 
	 * @param connectionResponse
	 *            holds connection response data.
	 */
	@Override
	public void onFinished(ConnectionResponse connectionResponse) {
		Log.e("connection code", "connection code=="
				+ connectionResponse.getResponseCode());
		if (connectionResponse != null
				&& connectionResponse.getResponseString() != null) {
			// Any non-null body counts as success, whatever the status code; only a null body
			// leads to onErrorOccur.
			Gson gson = new Gson();
			mCreateUserModel = gson.fromJson(
					connectionResponse.getResponseString(),
					FavouritBrandModel.class);
			onTaskCompleteCallBack.onTaskCompleted(this,
					connectionResponse.getRequestId());
		} else if (connectionResponse != null) {
			onTaskCompleteCallBack.onErrorOccur(this,
					connectionResponse.getResponseCode());
		}
	}

	/**
	 * returns Favourite list models to user.
	 * 
	 * @return FavouritBrandModel objects
	 */
	public FavouritBrandModel getResponse() {
		return mCreateUserModel;
	}

}
