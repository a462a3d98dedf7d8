/*
 * Drives the cursorView of a DalsariaHorizontalListView through the ScrollListener callbacks. All
 * four callbacks act only on that one list's cursor, and the needCursor flag decides whether the
 * cursor may be shown at all.
 */
package com.tv.tvbestapps.view;

import android.view.View;

/**
 * 横向列表的光标回调
 */
class HorizontalListCallback implements ScrollListener {

    final DalsariaHorizontalListView dalsariaHorizontalListView;

    HorizontalListCallback(DalsariaHorizontalListView dalsariaHorizontalListView) {
        this.dalsariaHorizontalListView = dalsariaHorizontalListView;
    }

    @Override
    public void hideView() {
        // INVISIBLE hides the cursor but keeps its layout space, unlike collapseView.
        dalsariaHorizontalListView.cursorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void collapseView(int left, int top, int right, int bottom) {
        // The bounds passed in are ignored; the cursor is just removed from layout.
        dalsariaHorizontalListView.cursorView.setVisibility(View.GONE);
    }

    @Override
    public void setVisibleIfEnabled(boolean hasFocus) {
        if (hasFocus && dalsariaHorizontalListView.needCursor) {
            dalsariaHorizontalListView.cursorView.setVisibility(View.VISIBLE);
        } else {
            dalsariaHorizontalListView.cursorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateOffsets(int left, int top, int right, int bottom) {
        // Shows the cursor only when needCursor is set, and never hides it here; the bounds are
        // stored either way for later use.
        if (dalsariaHorizontalListView.needCursor) {
            dalsariaHorizontalListView.cursorView.setVisibility(View.VISIBLE);
        }
        dalsariaHorizontalListView.cursorLeft = left;
        dalsariaHorizontalListView.cursorTop = top;
        dalsariaHorizontalListView.cursorRight = right;
        dalsariaHorizontalListView.cursorBottom = bottom;

    }
}
