/*
 * HorizontalList forwards each of its own onScrollChanged calls here.
 */
package com.tv.tvbestapps.view;

/**
 * 横向列表滚动后, 带新的滚动位置回调
 */
public interface OnScrollChangedListener {
    void onScrollChanged(int l, int t);
}
