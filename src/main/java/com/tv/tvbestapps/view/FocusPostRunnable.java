/*
 * Delayed task that ScrollFocusListener posts after a gain in focus, moving the cursor to the view
 * that gained it once the delay ends.
 */
package com.tv.tvbestapps.view;

import android.view.View;

/**
 * 将光标移动到获得焦点的视图
 */
class FocusPostRunnable implements Runnable{

    final ScrollFocusListener listener;
    private final View view;

    FocusPostRunnable(ScrollFocusListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        DalsariaRelativeLayoutAsScroll.showCursorFor(listener.scrollLayout, view);
    }
}
