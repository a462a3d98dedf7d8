/*
 * HorizontalList calls it only on the first down press, ignoring key repeats.
 */
package com.tv.tvbestapps.view;

import android.view.View;

/**
 * 横向列表中按确定键时, 带选中的卡片和它的位置回调
 */
public interface ItemClickCallback {
    void onItemClick(View view, int position);
}
