/*
 * Runs connection requests off the caller's thread on one shared pool of ten worker threads.
 * getInstance builds the single instance lazily. executeRequest wraps each request in a
 * ConnectionThread, marks its handler IN_QUEUE and submits it. cleanThreads shuts the pool down.
 */
package com.allevio.android.connection;

import com.allevio.android.bean.ConnectionRequest;
import com.allevio.android.util.Constants;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ConnectionPool {

	private static final int NO_THREADS = 10;
	private ExecutorService executor;
	private static ConnectionPool instance;
	private static final String TAG = ConnectionPool.class.getSimpleName();

	private ConnectionPool() {
		executor = Executors.newFixedThreadPool(NO_THREADS);
	}

	/**
	 * Method to fetch Instance of Connection Pool
	 * instance
	 * 
	 * @return ConnectionPool
	 */
	public static ConnectionPool getInstance() {
		if (instance == null) {
			instance = new ConnectionPool();
		}
		return instance;
	}

	/**
	 * Method to execute requst
	 * 
	 * @param connectionRequest
	 * @return Future<T>
	 */
	public Future<?> executeRequest(ConnectionRequest connectionRequest) {
		// Stays null for a null request, so the caller gets no Future and no handler is notified.
		Future<?> future = null;
		if (connectionRequest != null) {
			Runnable technicalCall = new ConnectionThread(connectionRequest);
			if(connectionRequest.getResponseHandler() != null )
			connectionRequest.getResponseHandler().status(Constants.ConnectionStatus.IN_QUEUE);
			future = executor.submit(technicalCall);
		}
		return future;

	}

	/**
	 * Method to clean all thread on exit
	 */
	public void cleanThreads() {
		try{
			// shutdown lets queued and running requests finish but makes the executor reject later
			// submissions; the singleton keeps this same executor, so an executeRequest after this
			// call is rejected.
			executor.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}
	}
}
