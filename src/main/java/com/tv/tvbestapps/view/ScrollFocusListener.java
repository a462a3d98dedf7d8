/*
 * Reacts to changes of focus on the items. A view that gains focus normally gets the cursor after
 * scrollLayout.delay and is reported to childSelectListener. While focusLeaving is set, focus is
 * instead expected to return to lastFocused. A view that loses focus has its scale restored.
 */
package com.tv.tvbestapps.view;

import android.os.Handler;
import android.view.View;

/**
 * 焦点改变时的监听器
 */
class ScrollFocusListener implements View.OnFocusChangeListener {

    final DalsariaRelativeLayoutAsScroll scrollLayout;

    ScrollFocusListener(DalsariaRelativeLayoutAsScroll scrollLayout) {
        this.scrollLayout = scrollLayout;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // While focus is leaving, only a return to lastFocused counts. It ends that state,
            // shows the cursor again and rescales the view at once, with no delayed cursor move;
            // focus landing on any other view is ignored.
            if (scrollLayout.focusLeaving) {
                if (scrollLayout.lastFocused == view) {
                    scrollLayout.lastFocused = null;
                    scrollLayout.focusLeaving = false;
                    if (scrollLayout.cursorView != null) scrollLayout.cursorView.setVisibility(View.VISIBLE);
                    if (scrollLayout.scalable) {
                        scrollLayout.scaleUp(view);
                    }
                }
            } else {
                // Cleared until FocusPostRunnable has moved the cursor. The Handler posts to the
                // looper of the calling thread, so this must run on a thread that has one.
                scrollLayout.layoutReady = false;
                new Handler().postDelayed(new FocusPostRunnable(this, view), scrollLayout.delay);
                if (scrollLayout.childSelectListener != null) {
                    scrollLayout.childSelectListener.onItemFocus(view);
                }
            }
        } else {
            scrollLayout.restoreScale(view);
        }
    }
}
