/*
 * Reads a URL's body as a string, either blocking or on an AsyncTask, and reports connectivity
 * from the system ConnectivityManager. On the async path the body is fetched in the background. On
 * the UI thread the loader is hidden, a dialog is shown for known JSON keys with empty arrays, and
 * then either an error dialog appears for the two marker strings or the body goes to the listener.
 * The synchronous methods return "CONNECTION_TIMED_OUT" or "UNKNOWN_EXCEPTION" instead of
 * throwing.
 */
package com.vellalia.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Connection state is static, so every instance shares it; each pending task keeps the context
 * it was started with for its dialogs.
 */
public class WebAid {
	/**
	 * Holds the type name of the active network, such as "WIFI", or "Unavailable"; it is written
	 * only by webInfo.
	 */
	static String connectionType = "Unavailable";
	static Boolean connection = false;

	/**
	 * Queries the system before returning, so the value reflects the network state at this call.
	 */
	public static String getConnectionType(Context context) {
		webInfo(context);
		return connectionType;
	}

	public static Boolean getConnectionStatus(Context context) {
		webInfo(context);
		return connection;
	}

	/**
	 * Fields take the active network's values when it is connected and are reset to the
	 * unavailable state otherwise.
	 */
	private static void webInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network; the null test below
		// treats that as unavailable.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			connectionType = netInfo.getTypeName();
			connection = true;
		} else {
			connectionType = "Unavailable";
			connection = false;
		}
	}

	/**
	 * The task keeps this context, so its dialogs appear on the screen that started it.
	 */
	public void getStringResponseAsync(Context context, String url,
			onDataRecievedListener listener) {

		// Each call needs a new task, because an AsyncTask can be executed only once.
		DownloadDataTask task = new DownloadDataTask();
		task.context = context;
		task.setListener(listener);
		// doInBackground runs off the UI thread; onPostExecute later receives its result on the UI
		// thread.
		task.execute(url);

	}

	public class DownloadDataTask extends AsyncTask<String, Void, String> {
		private onDataRecievedListener listener;
		private Context context;

		@Override
		protected String doInBackground(String... values) {
			// Only the first URL is used; any extra arguments are ignored.
			String url = values[0];

			return getStringResponse(url);
		}

		@Override
		protected void onPostExecute(String result) {
			// When the starting Activity is finishing, only the loader is hidden, with no dialog
			// or listener call. A context that is not an Activity skips this check.
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				Utils.hidePopupLoader();
				return;
			}
			// Runs for every result while the screen is open, including the two error markers; it
			// hides the loader first, and marker text fails JSON parsing and is caught there.
			isDataArrayEmpty(context, result);

			
			// The match ignores case, so a body that is exactly this text in any case is also
			// treated as a timeout.
			if ("CONNECTION_TIMED_OUT".equalsIgnoreCase(result)) {
				Utils.hidePopupLoader();
				Utils.showDialog(
						context,
						"Unable to Establish Connection to Server at the Momment.Please Try Again Later.",
						"OK", null, new Runnable() {

							@Override
							public void run() {
								
								Utils.hidePopupLoader();
							}
						});
			}

			else if ("UNKNOWN_EXCEPTION".equalsIgnoreCase(result)) {
				Utils.hidePopupLoader();
				Utils.showDialog(
						context,
						"Oops Something Went Wrong While Handling Your Request.Please Try Again Later.",
						"OK", null, new Runnable() {

							@Override
							public void run() {
								
								Utils.hidePopupLoader();
							}
						});
			
			}

			else {

				// Real bodies and the empty string from a malformed URL both reach here; with a
				// null listener the result is dropped.
				if (listener != null) {

					listener.DataRecieved(result);

				}
				super.onPostExecute(result);

			}

		}

		public onDataRecievedListener getListener() {
			return listener;
		}

		public void setListener(onDataRecievedListener listener) {
			this.listener = listener;
		}
	}

	/**
	 * A malformed URL prints its stack trace and yields "" instead of a marker, so on the async
	 * path it reaches the listener as data.
	 */
	public String getStringResponse(String url) {
		URL urlUrl = null;
		try {
			urlUrl = new URL(url);

			return getURLStringResponse(urlUrl);

		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
		return "";
	}

	public String getURLStringResponse(URL url) {
		Log.i("getURLString", url.toString());
		BufferedInputStream bin = null;
		URLConnection conn = null;
		try {
			conn = url.openConnection();

			// Allows 60 000 ms for connecting and for each read; exceeding either throws
			// SocketTimeoutException, which becomes the timeout marker.
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);

			bin = new BufferedInputStream(conn.getInputStream());

			// The body is read in 1 KB chunks: a 2500-byte body arrives as 1024, 1024 and 452
			// bytes before read returns -1.
			byte[] contentBytes = new byte[1024];
			int bytesRead = 0;
			ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
			while ((bytesRead = bin.read(contentBytes)) != -1) {
				// Bytes are collected whole and decoded once with the platform default charset.
				responseBuffer.write(contentBytes, 0, bytesRead);
			}
			Log.i("responseBuffertoString", responseBuffer.toString());
			return responseBuffer.toString();
		} catch (SocketTimeoutException ste) {

			Log.e("URL RESPONSE ERROR", "getURLStringResponse");
			return "CONNECTION_TIMED_OUT";

		} catch (Exception e) {

			// Any other failure becomes the generic marker, including HTTP error statuses, which
			// surface as IOException from getInputStream.
			Log.e("URL RESPONSE ERROR", "getURLStringResponse");
			return "UNKNOWN_EXCEPTION";
		} finally {
			// Runs on every path, including the early returns: the stream is closed first, then an
			// HTTP connection is disconnected.
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Only HttpURLConnection has disconnect, so other connection types, such as file URLs,
			// are left as they are.
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
	}

	/**
	 * Receives successful async results on the UI thread from onPostExecute.
	 */
	public static interface onDataRecievedListener {
		void DataRecieved(String Data);
	}

	/**
	 * Keys are tested in this order and only the first one found is checked. Dialogs show on the
	 * given context.
	 */
	public void isDataArrayEmpty(Context context, String Data) {
		// The loader is hidden before parsing, so it is gone even when parsing fails.
		Utils.hidePopupLoader();

		try {

			// Text that is not JSON, including both markers and the empty string, throws here and
			// is only printed.
			JSONObject jsonObject = new JSONObject(Data);
			// checkStoreDeal

			if (Data.contains("storeDealResponseData")) {
				// The branch is chosen by a substring search of the raw text, so the key name
				// appearing inside a value also selects it. getJSONArray then throws if the key is
				// absent or does not hold an array.
				if (jsonObject.getJSONArray("storeDealResponseData").length() == 0) {

					Utils.showDialog(
							context,
							"It Seems That There Are No Deals Associated With This Product Right Now.Please Try Again Later.",
							"OK", null, new Runnable() {

								@Override
								public void run() {
									Utils.hidePopupLoader();
								}
							});
				}

			}

			else if (Data.contains("category")) {
				// Reached only when "storeDealResponseData" is absent from the text; for example,
				// {"category":[]} shows the store dialog.
				if (jsonObject.getJSONArray("category").length() == 0) {

					Utils.showDialog(
							context,
							"It Seems That There Are No Deals Associated With This Store Right Now.Please Try Again Later.",
							"OK", null, new Runnable() {

								@Override
								public void run() {
									Utils.hidePopupLoader();
								}
							});
				}

			}

			// checkDealData

			else if (Data.contains("dealdata")) {

				// Shows the same store message as the category branch; a non-empty array shows
				// nothing.
				if (jsonObject.getJSONArray("dealdata").length() == 0) {

					Utils.showDialog(
							context,
							"It Seems That There Are No Deals Associated With This Store Right Now.Please Try Again Later.",
							"OK", null, new Runnable() {

								@Override
								public void run() {
									Utils.hidePopupLoader();
								}
							});

				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
