/*
 * HorizontalList calls it after the new card is scaled and scrolled into view.
 */
package com.tv.tvbestapps.view;

import android.view.View;

/**
 * 横向列表的选中项改变时回调
 */
public interface OnChildSelectListener {
    void onChildSelect(View view, int position);
}
