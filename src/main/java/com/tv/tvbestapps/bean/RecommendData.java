/*
 * Holds one recommendation entry as the strings appid, view, lastapp and litimg, readable through
 * getters only.
 */
package com.tv.tvbestapps.bean;

import com.dalsaria.www.http.model.DataBean;

public class RecommendData implements DataBean {

	private String appid;
	private String view;
	private String lastapp;
	private String litimg;

	/**
	 * Leaves every field null.
	 */
	public RecommendData() {

	}

	public String getView() {
		return view;
	}

	public String getAppid() {
		return appid;
	}

	public String getLastapp() {
		return lastapp;
	}

	public String getLitimg() {
		return litimg;
	}
}
