/*
 * On child selection, stores the position in MainActivity.selectedIndex and then calls
 * highlightDate with it, so the field already holds the new index during that call.
 */
package com.tv.tvbestapps.ui;

import android.view.View;

import com.tv.tvbestapps.view.OnChildSelectListener;

class MainItemSelectListener implements OnChildSelectListener {
    final MainActivity activity;
    MainItemSelectListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onChildSelect(View view, int position) {
        activity.selectedIndex = position;
        activity.highlightDate(position);
    }
}
