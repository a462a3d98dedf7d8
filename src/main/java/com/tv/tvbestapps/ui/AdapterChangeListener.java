/*
 * Forwards both list-change callbacks to the activity's adapter as a full data-set refresh, and
 * does nothing while that adapter is still null.
 */
package com.tv.tvbestapps.ui;

class AdapterChangeListener implements ListChangeCallback {
    final RequiredListActivity activity;
    AdapterChangeListener(RequiredListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemsChanged() {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemsRefreshed() {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
