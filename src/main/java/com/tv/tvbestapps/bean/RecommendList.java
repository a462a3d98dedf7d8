/*
 * Wraps the list of recommendation entries. getItems returns null until setItems is called, and it
 * returns the stored list itself.
 */
package com.tv.tvbestapps.bean;

import com.dalsaria.www.http.model.DataBean;

import java.util.List;

public class RecommendList implements DataBean {

    private List<RecommendData> items;

    public List<RecommendData> getItems() {
        return items;
    }

    public void setItems(List<RecommendData> items) {
        this.items = items;
    }

}
