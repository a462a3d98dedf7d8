/*
 * Converts sizes written for the 1920x1080 design into pixels for the current screen, by
 * multiplying with the ratio of live screen size to design size.
 */
package base.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕适配: 界面按1920x1080的设计尺寸编写, 这里换算成当前屏幕的像素。
 * 屏幕参数每次现读, 所以不需要初始化, 在哪里先调用都可以。
 */
public class AdaptionUtil {
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    private static DisplayMetrics getMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getWidth() {
        return getMetrics().widthPixels;
    }

    public static int getHeight() {
        return getMetrics().heightPixels;
    }

    public static float getScaledDensity() {
        return getMetrics().scaledDensity;
    }

    /**
     * 横向尺寸
     */
    public static int scaleX(int value) {
        // Example: on a screen 1280 pixels wide, scaleX(192) = round(192 * 1280 / 1920) = 128.
        return Math.round(value * getWidth() / DESIGN_WIDTH);
    }

    /**
     * 纵向尺寸
     */
    public static int scaleY(int value) {
        return Math.round(value * getHeight() / DESIGN_HEIGHT);
    }

    /**
     * 不分方向的尺寸(正方形、文字), 取两个方向中较小的比例, 保证放得下
     */
    public static int scale(int value) {
        // On 1280x800 the width ratio is 0.667 and the height ratio is 0.741, so the width ratio
        // wins and scale(144) = 96.
        return Math.round(value * Math.min(getWidth() / DESIGN_WIDTH, getHeight() / DESIGN_HEIGHT));
    }
}
