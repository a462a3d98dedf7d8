/*
 * Mirrors scroll offsets onto MainActivity.dateScroll: each scroll change scrolls that view to the
 * same left and top values.
 */
package com.tv.tvbestapps.ui;

import com.tv.tvbestapps.view.OnScrollChangedListener;

class MainScrollListener implements OnScrollChangedListener {
    final MainActivity activity;

    MainScrollListener (MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void onScrollChanged(int l, int t) {
        activity.dateScroll.scrollTo(l,t);
    }
}
