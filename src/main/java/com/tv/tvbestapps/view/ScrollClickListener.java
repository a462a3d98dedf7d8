/*
 * Forwards item clicks to the childClickListener of scrollLayout. That listener is called without
 * a null check, so it must be set before any click arrives.
 */
package com.tv.tvbestapps.view;

import android.view.View;

/**
 * 项目点击事件的监听器
 */
class ScrollClickListener implements View.OnClickListener{

    final DalsariaRelativeLayoutAsScroll scrollLayout;

    ScrollClickListener(DalsariaRelativeLayoutAsScroll scrollLayout) {
        this.scrollLayout = scrollLayout;
    }

    @Override
    public void onClick(View view) {
        scrollLayout.childClickListener.onItemClick(view);
    }
}
