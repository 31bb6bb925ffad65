package com.renrozo.recovery.web;

/**
 * Called on OkHttp background threads. statusCode is an app code, an HTTP status or 0.
 */
public interface HttpRequestListener<T> {

    void onSuccess (T data);

    void onError (int statusCode, String message);
}
