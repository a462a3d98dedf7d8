/*
 * Runs a POST on a new thread and returns at once. The callback runs on that thread, not the
 * caller's.
 */
package com.tv.tvbestapps.net;

public class HttpUtil {
    public static void post(String url, String postParam, Callback callback) {
        new Thread(new PostTask(url, postParam, callback)).start();
    }
}
