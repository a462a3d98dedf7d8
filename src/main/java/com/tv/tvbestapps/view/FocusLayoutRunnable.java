package com.tv.tvbestapps.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

class FocusLayoutRunnable implements Runnable {
    final FocusHolder holder;

    FocusLayoutRunnable(FocusHolder focusHolder) {
        this.holder = focusHolder;
    }

    /**
     * Left/right come from the screen X, while top/bottom come from getTop, which is
     * parent-relative.
     */
    @Override
    public void run() {
        if (this.holder.scrollLayout.initFocusEnabled) {
            int[] location = new int[2];
            this.holder.scrollLayout.cursorView.getLocationOnScreen(location);
            // 0 counts as unset, so the first measured X is kept. A cursor that really sits at X 0
            // is measured again on each run.
            if (this.holder.scrollLayout.screenLeft == 0) {
                this.holder.scrollLayout.screenLeft = location[0];
            }
            int screenLeft = this.holder.scrollLayout.screenLeft;
            int top = this.holder.scrollLayout.cursorView.getTop();
            int width = screenLeft + this.holder.scrollLayout.cursorView.getWidth();
            int top2 = this.holder.scrollLayout.cursorView.getTop() + this.holder.scrollLayout.cursorView.getHeight();
            this.holder.scrollLayout.anchorLeft = screenLeft;
            this.holder.scrollLayout.anchorRight = width;
            this.holder.scrollLayout.anchorTop = top;
            this.holder.scrollLayout.anchorBottom = top2;
            this.holder.scrollLayout.needsBoundsUpdate = false;
        }
        // layoutReady is set on every run. The bounds report and the clearing of initFocusEnabled
        // happen once, and only with hideCursorWhenReady.
        this.holder.scrollLayout.layoutReady = true;
        if (this.holder.scrollLayout.initFocusEnabled && this.holder.scrollLayout.hideCursorWhenReady) {
            this.holder.scrollLayout.cursorView.setVisibility(View.INVISIBLE);
            if (this.holder.scrollLayout.boundsListener != null) {
                this.holder.scrollLayout.boundsListener.onBoundsReady(this.holder.scrollLayout.anchorLeft, this.holder.scrollLayout.anchorTop, this.holder.scrollLayout.anchorRight, this.holder.scrollLayout.anchorBottom);
            }
            this.holder.scrollLayout.initFocusEnabled = false;
        }
        // Grows the child only, not the cursor, over a fixed 100 ms with deceleration, and only if
        // it still holds focus.
        if (this.holder.scrollLayout.scalable && this.holder.focusedView.isFocused()) {
            this.holder.scrollLayout.animatorSet = new AnimatorSet();
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.holder.focusedView, "ScaleX", new float[]{1.0f, this.holder.scrollLayout.scale});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.holder.focusedView, "ScaleY", new float[]{1.0f, this.holder.scrollLayout.scale});
            this.holder.scrollLayout.animatorSet.setDuration(100);
            this.holder.scrollLayout.animatorSet.setInterpolator(new DecelerateInterpolator(3));
            this.holder.scrollLayout.animatorSet.play(ofFloat).with(ofFloat2);
            this.holder.scrollLayout.animatorSet.start();
        }
    }
}
