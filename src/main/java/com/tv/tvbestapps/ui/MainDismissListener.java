/*
 * On dismissal of any dialog it listens to, refreshes the activity's detailDialog; the dismissed
 * dialog argument itself is not used.
 */
package com.tv.tvbestapps.ui;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    MainDismissListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.detailDialog.refresh();
    }
}
