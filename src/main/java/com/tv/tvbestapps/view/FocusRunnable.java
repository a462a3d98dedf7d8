/*
 * Gives the view focus and then moves the cursor of scrollLayout onto it. The focus request comes
 * first, so the cursor is moved only after the view has been asked to take focus.
 */
package com.tv.tvbestapps.view;

import android.view.View;

/**
 * 请求焦点并将光标移动到该视图
 */
class FocusRunnable implements Runnable{

    final DalsariaRelativeLayoutAsScroll scrollLayout;
    private final View view;

    FocusRunnable(DalsariaRelativeLayoutAsScroll scrollLayout, View view) {
        this.scrollLayout = scrollLayout;
        this.view = view;
    }

    @Override
    public void run() {
        view.requestFocus();
        DalsariaRelativeLayoutAsScroll.showCursorFor(scrollLayout, view);
    }
}
