/*
 * Injects a Back key press and release through Instrumentation on its own thread, and ignores any
 * exception the injection throws.
 */
package com.tv.tvbestapps.ui;

import android.app.Instrumentation;
import android.view.KeyEvent;

class BackKeyThread extends Thread {
    final RequiredListActivity activity;

    BackKeyThread(RequiredListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
        } catch (Exception e) {
        }

    }

}
