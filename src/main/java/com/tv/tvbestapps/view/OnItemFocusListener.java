/*
 * Receives the view of an item that has just gained focus.
 */
package com.tv.tvbestapps.view;

import android.view.View;

public interface OnItemFocusListener {
    void onItemFocus(View view);
}
