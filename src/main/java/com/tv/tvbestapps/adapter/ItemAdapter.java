/*
 * Keeps a back reference to the HorizontalList it feeds. Subclasses supply the count and build one
 * view per position.
 */
package com.tv.tvbestapps.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tv.tvbestapps.view.HorizontalList;

/**
 * HorizontalList的数据源: 每个位置一个view, 数据改变后notifyDataChanged让列表重建
 */
public abstract class ItemAdapter {

    private HorizontalList list;

    public abstract int getCount();

    public abstract View getView(int position, ViewGroup parent);

    /**
     * 由HorizontalList.setAdapter调用
     */
    public void setList(HorizontalList list) {
        this.list = list;
    }

    public void notifyDataChanged() {
        // Does nothing until setList has linked a list.
        if (list != null) {
            list.refresh();
        }
    }
}
