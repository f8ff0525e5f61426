/*
 * Runs one request synchronously on the calling thread. It reports IN_PROGRESS to the request's
 * handler, gets the response from a new HttpConnection, then hands it to onFinished. A null
 * request does nothing, and a null handler gets no callbacks.
 */
package com.allevio.android.connection;

import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;
import com.allevio.android.util.Constants;

public class WebService {
	public static void executeRequest(final ConnectionRequest connectionRequest) {
		if (connectionRequest != null) {
			ConnectionResponse connectionResponse = new ConnectionResponse();
			ResponseHandler responseHandler = connectionRequest.getResponseHandler();
			if(responseHandler != null)
				responseHandler.status(Constants.ConnectionStatus.IN_PROGRESS);
			Connection handler = new HttpConnection();
			connectionResponse = handler.getResponse(connectionRequest);
			if(responseHandler != null)
			responseHandler.onFinished(connectionResponse);
		}
	}
}
