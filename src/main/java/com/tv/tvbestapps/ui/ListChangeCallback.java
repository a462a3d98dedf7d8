/*
 * Two notifications sent when list items change or are refreshed.
 */
package com.tv.tvbestapps.ui;

interface ListChangeCallback {
    void onItemsChanged();
    void onItemsRefreshed();
}
