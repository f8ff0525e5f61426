/*
 * Starts HTTP calls on an AsyncTask and gives the caller a promise. Each request method builds an
 * HttpConfig, hands it to a new HttpAsyncTask bound to a fresh DeferredObject, and returns that
 * object's promise at once. The task later resolves or rejects it from the response status, and
 * getJson turns that outcome into JsonHandler callbacks.
 */
package com.obvora.internal.util.deferred;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONException;
import org.json.JSONObject;

public class DeferredHttpRequest {


    public static Promise<HttpResponse, HttpResponse, Void> get (String url) {
        DeferredObject completedPromise = new DeferredObject();
        final HttpConfig httpConfig = HttpConfig.withUrl(url);
        httpConfig.setRequestMethod(HttpRequestMethod.GET);
        // The task keeps the deferred so its onPostExecute or onCancelled can settle the promise
        // this method returns before the request has run.
        HttpAsyncTask asyncTask = new HttpAsyncTask(completedPromise);
        asyncTask.execute(httpConfig);
        return completedPromise.promise();
    }


    public static Promise<HttpResponse, HttpResponse, Void> post (String url, String postBody) {
        DeferredObject completedPromise = new DeferredObject();
        HttpAsyncTask asyncTask = new HttpAsyncTask(completedPromise);
        final HttpConfig httpConfig = HttpConfig.asJsonPost(url, postBody);
        asyncTask.execute(httpConfig);
        return completedPromise.promise();
    }



    public static Promise<HttpResponse, HttpResponse, Void> put (String url, String postBody) {
        DeferredObject completedPromise = new DeferredObject();
        HttpAsyncTask asyncTask = new HttpAsyncTask(completedPromise);
        // Reuses the JSON POST setup, body and content type included, then the chained setter,
        // which returns the same config, switches the method to PUT.
        final HttpConfig httpConfig = HttpConfig.asJsonPost(url, postBody).setRequestMethod(HttpRequestMethod.PUT);
        asyncTask.execute(httpConfig);
        return completedPromise.promise();
    }

    /** Hears how a getJson request ended. */
    public interface JsonHandler {
        void onSuccess(JSONObject response);

        void onFailure();
    }

    /**
     * GETs url and hands its body to the handler as a JSON object. An error status, and a body that
     * is not a JSON object, end in onFailure.
     */
    public static void getJson(String url, final JsonHandler handler) {
        get(url).done(new DoneCallback<HttpResponse>() {
            @Override
            public void onDone(HttpResponse result) {
                try {
                    handler.onSuccess(new JSONObject(result.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailure();
                }
            }
        }).fail(new FailCallback<HttpResponse>() {
            @Override
            public void onFail(HttpResponse result) {
                // Also reached when the task is cancelled, since onCancelled rejects the same
                // deferred.
                handler.onFailure();
            }
        });
    }
}
