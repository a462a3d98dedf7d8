/*
 * Keeps a static map from each activity to its list-change callback; register adds or replaces
 * that activity's entry and unregister removes it.
 */
package com.tv.tvbestapps.ui;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录挂到窗口上的界面及其列表变化回调, 界面离开窗口时注销
 */
class AttachRegistry {
    private static final Map<Activity, ListChangeCallback> callbacks = new HashMap<Activity, ListChangeCallback>();

    static void register(Activity activity, ListChangeCallback callback) {
        callbacks.put(activity, callback);
    }

    static void unregister(Activity activity) {
        callbacks.remove(activity);
    }
}
