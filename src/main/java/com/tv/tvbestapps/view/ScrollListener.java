/*
 * HorizontalList calls setVisibleIfEnabled with its focus state and updateOffsets with bounds in
 * the outer view's pixels.
 */
package com.tv.tvbestapps.view;

/**
 * 横向列表通知外层光标: 显示/隐藏, 以及光标在外层中的位置
 */
interface ScrollListener {
    void hideView();

    void collapseView(int left, int top, int right, int bottom);

    void setVisibleIfEnabled(boolean hasFocus);

    void updateOffsets(int left, int top, int right, int bottom);
}
