/*
 * Applies sizes, margins, padding and text sizes given in design units to views, after scaling
 * them through AdaptionUtil. Horizontal values use X scaling and vertical ones use Y scaling.
 */
package com.tv.tvbestapps.appmanage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.utils.AdaptionUtil;

/**
 * 适配工具
 */
public class LayoutUtil {
    public static void setSize(View view, int width, int height) {
        // This call also resets all four margins to zero.
        setLayoutParams(view, width, height, 0, 0, 0, 0);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(AdaptionUtil.scaleX(left), AdaptionUtil.scaleY(top),
                AdaptionUtil.scaleX(right), AdaptionUtil.scaleY(bottom));
    }

    public static void setLayoutParams(View view, int width, int height, int leftMargin, int topMargin,
                                       int rightMargin, int bottomMargin) {
        // The cast throws ClassCastException if the view's layout params are not
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // WRAP_CONTENT and FILL_PARENT are negative flags, not sizes, so they pass through
        // unscaled.
        width = ((width == ViewGroup.LayoutParams.WRAP_CONTENT) || (width == ViewGroup.LayoutParams.FILL_PARENT)) ? width : AdaptionUtil.scaleX(width);
        height = ((height == ViewGroup.LayoutParams.WRAP_CONTENT)
                || (height == ViewGroup.LayoutParams.FILL_PARENT)) ? height : AdaptionUtil.scaleY(height);
        leftMargin = AdaptionUtil.scaleX(leftMargin);
        topMargin = AdaptionUtil.scaleY(topMargin);
        rightMargin = AdaptionUtil.scaleX(rightMargin);
        bottomMargin = AdaptionUtil.scaleY(bottomMargin);
        // A view without layout params is left unchanged; otherwise the existing params object is
        // edited in place.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }
    }

    public static void setTextSizeScaled(TextView view, int textSize) {
        // setTextSize takes sp, so the scaled pixel size is divided by scaledDensity. For example,
        // 30 scaled to 45 px with a density of 1.5 gives 30 sp, which draws at 45 px.
        view.setTextSize(AdaptionUtil.scale(textSize) / (AdaptionUtil.getScaledDensity()));
    }
}
