package com.obvora.internal.util.deferred;

/**
 * The outcome of one HttpAsyncTask request, handed to the promise callbacks. A status code of 0
 * means no status was received.
 */
public class HttpResponse {

    private int statusCode;
    private String body;
    private Exception exception;
    private boolean cancelled;

    public HttpResponse() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
