/*
 * Holds one page of app entries with a total count. Total is set separately, so it need not match
 * items.size().
 */
package com.tv.tvbestapps.bean;

import com.dalsaria.www.http.model.DataBean;

import java.util.List;

public class RequiredDataList implements DataBean {


	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setItems(List<RequiredData> items) {
		this.items = items;
	}

	public List<RequiredData> getItems() {
		return items;
	}

	private List<RequiredData> items;

}
