/*
 * Receives the view of a clicked item so the listener can react to it.
 */
package com.tv.tvbestapps.view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view);
}
