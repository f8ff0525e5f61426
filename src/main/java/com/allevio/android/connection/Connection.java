package com.allevio.android.connection;

import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.bean.ConnectionResponse;

/**
 * One way of carrying out a request; WebService uses the HttpConnection implementation.
 */
public interface Connection {

	ConnectionResponse getResponse(ConnectionRequest request);

}
