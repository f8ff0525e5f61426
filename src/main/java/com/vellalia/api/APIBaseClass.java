package com.vellalia.api;

import android.util.Log;

import com.vellalia.utils.Utils;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.connection.ResponseHandler;
import com.allevio.android.util.Constants;

import java.util.HashMap;

/**
 * This is the base class which all api class need to extend and they can
 * redefine the abstract methods to build their request.
 * 
 */
public abstract class APIBaseClass implements ResponseHandler {

    /**
     * Assigned by each subclass's executeRequest before the request is queued, and used by
     * onFinished, so results go to the callback of the latest executeRequest call.
     */
    protected OnTaskCompleteCallBack onTaskCompleteCallBack;

    /**
     * Creates a basic request parameter list which is common for all api class
     * 
     * @return
     */
    public HashMap<String, String> getBasicRequestData() {
        // A new empty map on every call, so one request's entries never reach another's.
        return new HashMap<String, String>();
    }

    /**
     * Create string data which needs to be transmitted to the server.
     * 
     * @return - string data
     */
    protected abstract String createRequestData();

    /**
     * This method is responsible for call the connectionController class that
     * handle the actual request.
     * 
     * @param requestId - original request Id which will be passed back when
     *            request finished.
     * @param onTaskCompleteCallBack
     */
    public abstract void executeRequest(int requestId, OnTaskCompleteCallBack onTaskCompleteCallBack);

    /**
     * Status updates, failures and cancellations are ignored here; a subclass must override these
     * to react to them.
     */
    @Override
    public void status(Constants.ConnectionStatus status) {
    }

    @Override
    public void connectionFailed(ConnectionResponse result) {
    }

    @Override
    public void connectionCanceled() {
    }

    /**
     * Utils.authTokenValue is read at call time, so each new map carries the current token.
     */
    protected HashMap<String, String> getHeader() {
        HashMap<String, String> hash = new HashMap<String, String>();
        Log.e("Auth Val", "Auth Val");
        hash.put(ApiConstant.AUTH_TOKEN_KEY, Utils.authTokenValue);

        return hash;
    }
}
