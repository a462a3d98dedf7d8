/*
 * Restores the activity's main layout to full opacity when the popup window is dismissed.
 */
package com.tv.tvbestapps.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final RequiredListActivity activity;

    PopupDismissListener(RequiredListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.mainLayout.setAlpha(1.0f);
    }
}
