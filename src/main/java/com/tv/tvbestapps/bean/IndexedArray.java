/*
 * Pairs a string array with an index into it. The array is kept by reference, and the index is not
 * range-checked.
 */
package com.tv.tvbestapps.bean;

public class IndexedArray {
    private String[] items;
    private int index;

    public IndexedArray(String[] items, int index){
        this.items = items;
        this.index = index;
    }

    public String[] getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }
}
