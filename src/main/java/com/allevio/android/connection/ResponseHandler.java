package com.allevio.android.connection;

import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.util.Constants;

/**
 * Receives the progress and the result of a request. The calls come from the pool thread that
 * runs the request, not from the UI thread.
 */
public interface ResponseHandler {

	public void status(Constants.ConnectionStatus status);

	public void onFinished(ConnectionResponse result);

	public void connectionFailed(ConnectionResponse result);

	public void connectionCanceled();
}
