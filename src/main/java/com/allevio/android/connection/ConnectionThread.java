package com.allevio.android.connection;

import com.allevio.android.bean.ConnectionRequest;

/**
 * The task that ConnectionPool submits: it runs one request on a pool thread through WebService,
 * which reports IN_PROGRESS and then onFinished to the request's handler.
 */
public class ConnectionThread implements Runnable {

	private final ConnectionRequest connectionRequest;

	public ConnectionThread(ConnectionRequest connectionRequest) {
		this.connectionRequest = connectionRequest;
	}

	@Override
	public void run() {
		WebService.executeRequest(connectionRequest);
	}
}
