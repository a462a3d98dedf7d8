/*
 * Passes a clicked view's tag, parsed as an integer, to MainActivity.onCategoryClick; a
 * non-numeric tag makes Integer.valueOf throw NumberFormatException.
 */
package com.tv.tvbestapps.ui;

import android.view.View;

import com.tv.tvbestapps.view.OnItemClickListener;

class MainClickListener implements OnItemClickListener {
    final MainActivity activity;
    MainClickListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(View view) {
        activity.onCategoryClick(Integer.valueOf(view.getTag().toString()));
    }
}
