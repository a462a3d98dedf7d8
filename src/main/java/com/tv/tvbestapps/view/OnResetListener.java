/*
 * A single callback with no arguments, used to signal a reset.
 */
package com.tv.tvbestapps.view;

public interface OnResetListener {
    void onReset();
}
