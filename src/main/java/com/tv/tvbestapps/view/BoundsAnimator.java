/*
 * Animates a view's bounds toward a target rectangle in a fixed number of steps. setTarget must be
 * called first, to store the target and read the view's current bounds. run then updates the
 * current fields once per step, posts a BoundsUpdateRunnable to scrollLayout.handler to apply
 * them, and sleeps between steps. When all bounds match it posts a ScaleAnimationRunnable, which
 * reads the current, step and view fields.
 */
package com.tv.tvbestapps.view;

import android.view.View;

/**
 * 光标动画移动的执行器
 */
class BoundsAnimator implements Runnable {
    final DalsariaRelativeLayoutAsScroll scrollLayout;
    private int steps;
    View view, focusedView;
    private int targetLeft;
    private int targetTop;
    private int targetWidth;
    private int targetHeight;
    int currentWidth;
    int currentHeight;
    int currentLeft;
    int currentTop;
    int stepWidth;
    int stepHeight;
    private int stepLeft;
    private int stepTop;

    BoundsAnimator(DalsariaRelativeLayoutAsScroll scrollLayout, View view, View focusedView) {
        this.scrollLayout = scrollLayout;
        // Each move is split into this many steps, so run's loop makes at most 17 passes.
        steps = 17;
        this.view = view;
        this.focusedView = focusedView;
        scrollLayout.anchorLeft++;
    }

    public void setTarget(int l, int t, int w, int h) {
        this.targetLeft = l;
        this.targetTop = t;
        this.targetWidth = w;
        this.targetHeight = h;
        currentLeft = view.getLeft();
        currentTop = view.getTop();
        currentWidth = view.getWidth();
        currentHeight = view.getHeight();
    }

    @Override
    public void run() {
        // Each step is the distance divided by steps, rounded away from zero, so any nonzero
        // distance moves at least 1 pixel per step; for example, width 100 to 200 gives
        // ceil(100/17)=6, and left 300 to 200 gives floor(-100/17)=-6.
        stepWidth = (targetWidth - currentWidth > 0) ? (int) Math.ceil((targetWidth - currentWidth) / (steps * 1.0)) : (int) Math.floor((targetWidth - currentWidth) / (steps * 1.0));
        stepHeight = (targetHeight - currentHeight > 0) ? (int) Math.ceil((targetHeight - currentHeight) / (steps * 1.0)) : (int) Math.floor((targetHeight - currentHeight) / (steps * 1.0));
        stepLeft = (targetLeft - currentLeft > 0) ? (int) Math.ceil((targetLeft - currentLeft) / (steps * 1.0)) : (int) Math.floor((targetLeft - currentLeft) / (steps * 1.0));
        stepTop = (targetTop - currentTop >= 0) ? (int) Math.ceil((targetTop - currentTop) / (steps * 1.0)) : (int) Math.floor((targetTop - currentTop) / (steps * 1.0));

        while (currentLeft != targetLeft || targetTop != currentTop || currentWidth != targetWidth || currentHeight != targetHeight) {
            // A bound snaps to its target once it is within one step; with step 6 over 100 pixels,
            // 16 steps reach 96 and the 17th snaps.
            if (Math.abs(currentLeft - targetLeft) <= Math.abs(stepLeft)) {
                currentLeft = targetLeft;
            } else {
                currentLeft = currentLeft + stepLeft;
            }
            if (Math.abs(currentTop - targetTop) <= Math.abs(stepTop)) {
                currentTop = targetTop;
            } else {
                currentTop = currentTop + stepTop;
            }
            if (Math.abs(currentWidth - targetWidth) <= Math.abs(stepWidth)) {
                currentWidth = targetWidth;
                // Zeroed because BoundsUpdateRunnable adds stepWidth to the right edge, which
                // would otherwise overshoot the final width.
                stepWidth = 0;
            } else {
                currentWidth = currentWidth + stepWidth;
            }
            if (Math.abs(currentHeight - targetHeight) <= Math.abs(stepHeight)) {
                currentHeight = targetHeight;
                stepHeight = 0;
            } else {
                currentHeight = currentHeight + stepHeight;
            }
            scrollLayout.handler.post(new BoundsUpdateRunnable(this));
            try {
                // Blocks visibleCount milliseconds per step, so run must not execute on the thread
                // serving scrollLayout.handler, or every update would be applied only after the
                // loop ends.
                Thread.sleep(scrollLayout.visibleCount);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        scrollLayout.handler.post(new ScaleAnimationRunnable(this));
    }
}
