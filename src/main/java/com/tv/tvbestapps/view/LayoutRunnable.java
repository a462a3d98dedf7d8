/*
 * Places the cursor at fixed bounds and shows it. It also marks the layout ready and leaves
 * delayed mode.
 */
package com.tv.tvbestapps.view;

import android.view.View;

/**
 * 将光标放到指定位置并显示
 */
class LayoutRunnable implements Runnable{

    final DalsariaRelativeLayoutAsScroll scrollLayout;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    LayoutRunnable(DalsariaRelativeLayoutAsScroll scrollLayout, int left, int top, int right, int bottom) {
        this.scrollLayout = scrollLayout;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void run() {
        scrollLayout.cursorView.layout(left, top, right, bottom);
        // Both flags change before the cursor becomes visible, so code that checks layoutReady
        // sees the cursor already placed.
        scrollLayout.delayedMode = false;
        scrollLayout.layoutReady = true;
        scrollLayout.cursorView.setVisibility(View.VISIBLE);
    }
}
