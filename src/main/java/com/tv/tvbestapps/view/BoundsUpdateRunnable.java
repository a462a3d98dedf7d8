/*
 * Applies the animator's current bounds to its view; runs on scrollLayout.handler once per
 * animation step.
 */
package com.tv.tvbestapps.view;

/**
 * 光标边界更新任务
 */
class BoundsUpdateRunnable implements Runnable{

    final BoundsAnimator animator;

    BoundsUpdateRunnable(BoundsAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        // The right and bottom edges include one more step, so the view grows ahead of the current
        // size until BoundsAnimator zeroes that step on snapping.
        animator.view.layout(animator.currentLeft, animator.currentTop, animator.currentLeft + animator.currentWidth + animator.stepWidth, animator.currentTop + animator.currentHeight + animator.stepHeight);
    }
}
