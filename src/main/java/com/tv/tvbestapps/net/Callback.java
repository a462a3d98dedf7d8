/*
 * Receives the outcome of an asynchronous call. PostTask passes the response text, or null on
 * failure.
 */
package com.tv.tvbestapps.net;

public interface Callback {
    void onResult(Object result);
}
