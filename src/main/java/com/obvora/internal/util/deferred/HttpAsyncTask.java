/*
 * Runs one HTTP request off the main thread and settles a DeferredObject with the outcome.
 * doInBackground builds the address from the config's domain and path, sets timeouts, method and
 * headers, writes the body for POST and PUT, and reads the whole response into an HttpResponse.
 * onPostExecute then rejects the promise for a status of 0 or of 400 and up and resolves it
 * otherwise, while onCancelled rejects it after marking the response cancelled.
 */
package com.obvora.internal.util.deferred;

import android.os.AsyncTask;
import android.util.Log;

import com.obvora.internal.dagger.Injector;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.jdeferred.impl.DeferredObject;

public class HttpAsyncTask extends AsyncTask<HttpConfig,Void,HttpResponse> {
    private DeferredObject<HttpResponse, HttpResponse, Void> deferred;
    private static final String TAG = "HttpAsyncTask";

    private HttpAsyncTask () {}

    public HttpAsyncTask(DeferredObject<HttpResponse, HttpResponse, Void> completedPromise) {
        this.deferred = completedPromise;
    }

    @Override
    protected HttpResponse doInBackground(HttpConfig... httpConfigs) {
        // Only the first config is used; any further ones passed to execute are ignored.
        final HttpConfig httpConfig = httpConfigs[0];
        // Plain concatenation with no separator added, so the url part must begin exactly where
        // the domain ends.
        final String remoteUrl = httpConfig.getDomain()+httpConfig.getUrl();
        final HttpRequestMethod requestMethod = httpConfig.getRequestMethod();
        final Map<String, String> requestHeaders = httpConfig.getHeaders();
        final HttpResponse httpResponse = new HttpResponse();
        final StringBuilder result = new StringBuilder();
        HttpURLConnection urlConnection = null;
        try {
            Log.d(TAG, ""+requestMethod+" :: "+remoteUrl);
            URL url = new URL(remoteUrl);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setReadTimeout(httpConfig.getReadTimeout());
            urlConnection.setConnectTimeout(httpConfig.getConnectTimeout());
            urlConnection.setRequestMethod(requestMethod.getMethod());
            urlConnection.setRequestProperty("Authorization", "Token token="+ Injector.INSTANCE.getAppContextComponent().applicationAccessToken());
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Added after the fixed Authorization and Content-Type values, so a config header with
            // either name replaces them.
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            urlConnection.setDoInput(true);

            // Only POST and PUT send a body; a body on a GET config is never written.
            if (requestMethod == HttpRequestMethod.POST || requestMethod == HttpRequestMethod.PUT) {
                urlConnection.setDoOutput(true);
                OutputStreamWriter out = new OutputStreamWriter(
                        urlConnection.getOutputStream());
                out.write(httpConfig.getRequestBody());
                out.flush();
            }

            int responseCode = urlConnection.getResponseCode();
            Reader responseReader = null;
            // For a status of 400 and up the body comes from the error stream, and when that
            // stream is null the body is read as empty.
            if (responseCode >= 400) {
                InputStream errorStream = urlConnection.getErrorStream();
                responseReader = new InputStreamReader(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
            } else {
                responseReader = new InputStreamReader(urlConnection.getInputStream());
            }
            BufferedReader reader = new BufferedReader(responseReader);
            String line;
            // readLine strips line endings, so a body of "a\nb" is stored as "ab".
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            httpResponse.setStatusCode(responseCode);
            httpResponse.setBody(result.toString());
        } catch (IOException e) {
            // On an I/O failure only the exception is recorded here; status code and body are not
            // set.
            httpResponse.setException(e);
        }
        finally {
            if (urlConnection != null) {urlConnection.disconnect();}
        }
        return httpResponse;
    }

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        int statusCode = httpResponse.getStatusCode();

        // A status of 0 counts as a failure along with every code from 400 up.
        if (statusCode >= 400 || statusCode == 0) {
            Log.d(TAG, "Promise rejected with status code "+statusCode);
            deferred.reject(httpResponse);
        }
        else {
            Log.d(TAG, "Promise resolved");
            deferred.resolve(httpResponse);
        }
    }

    @Override
    protected void onCancelled(HttpResponse httpResponse) {
        Log.d(TAG, "Promise rejected with timeout");
        httpResponse.setCancelled(true);
        deferred.reject(httpResponse);
    }
}
