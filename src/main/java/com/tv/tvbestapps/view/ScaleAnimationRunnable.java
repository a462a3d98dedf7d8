/*
 * Runs on scrollLayout.handler after BoundsAnimator has finished its move. It marks the layout
 * ready and then, if scaling is enabled, enlarges the focused view. The new AnimatorSet is stored
 * on scrollLayout.
 */
package com.tv.tvbestapps.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * 光标移动结束后放大获得焦点的视图
 */
class ScaleAnimationRunnable implements Runnable{

    final BoundsAnimator animator;

    ScaleAnimationRunnable(BoundsAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        // Set even when no scaling follows, so the layout counts as ready as soon as the cursor
        // stops.
        animator.scrollLayout.layoutReady = true;
        // Skipped if focus has already moved away during the move, so a view that lost focus is
        // not enlarged.
        if (animator.scrollLayout.scalable && animator.focusedView.isFocused()) {
            animator.scrollLayout.animatorSet = new AnimatorSet();
            // Both axes grow from 1.0 to scrollLayout.scale together over 100 ms, and the
            // decelerate factor of 3 makes most of the growth happen early.
            ObjectAnimator x = ObjectAnimator.ofFloat(animator.focusedView, "ScaleX", 1.0f, animator.scrollLayout.scale);
            ObjectAnimator y = ObjectAnimator.ofFloat(animator.focusedView, "ScaleY", 1.0f, animator.scrollLayout.scale);
            animator.scrollLayout.animatorSet.setDuration(100);
            animator.scrollLayout.animatorSet.setInterpolator(new DecelerateInterpolator(3.0f));
            animator.scrollLayout.animatorSet.play(x).with(y);
            animator.scrollLayout.animatorSet.start();
        }
    }
}
