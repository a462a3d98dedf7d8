/*
 * Carries one app's detail record as strings, such as its download url, title, icon, size, package
 * name and video fields.
 */
package com.tv.tvbestapps.bean;

import com.dalsaria.www.http.model.DataBean;

/**
 * Has no setters or constructor, so every getter returns null unless something outside these
 * accessors fills the fields.
 */
public class DetailData implements DataBean {
	private String appid;
	private String downurl;
	private String lastapp;
	private String apptitle;
	private String appico;
	private String appcode;
	private String appsize;
	private String viewpoint;
	private String piclist;
	private String packname;
	private String zzhe;
	private String vod;
	private String vodimg;

	public String getAppid() {
		return appid;
	}

	public String getDownurl() {
		return downurl;
	}

	public String getLastapp() {
		return lastapp;
	}

	public String getApptitle() {
		return apptitle;
	}

	public String getAppico() {
		return appico;
	}

	public String getAppcode() {
		return appcode;
	}

	public String getAppsize() {
		return appsize;
	}

	public String getViewpoint() {
		return viewpoint;
	}

	/**
	 * The picture list is returned as one unsplit string.
	 */
	public String getPiclist() {
		return piclist;
	}

	public String getPackname() {
		return packname;
	}

	/**
	 * Returns the field zzhe under the name getDiscount.
	 */
	public String getDiscount() {
		return zzhe;
	}

	public String getVod() {
		return vod;
	}

	public String getVodimg() {
		return vodimg;
	}

}
