/*
 * Holds one app entry of a listing. It combines server fields read through getters with list state
 * set by the app: position, download status, category, and the selected and checked flags.
 */
package com.tv.tvbestapps.bean;

import com.dalsaria.www.http.model.DataBean;
import com.dangbeimarket.downloader.entities.DownloadStatus;

public class RequiredData implements DataBean {
	/**
	 * Position set through setIndex. It stays 0 until set.
	 */
	private int index;
	private String appcode;
	private String appid;
	private String view;
	private String lastapp;
	private String apptitle;
	private String packname;
	private String appico;
	private String score;
	private String downnum;
	private String tag;
	private String downurl;
	private String dburl;
	private String topic_url;
	private String appsize;
	private String appver;
	/**
	 * Download state of this entry. It is null until setStatus is called.
	 */
	private DownloadStatus status;
	private String category;
	/**
	 * New entries start unselected, visible and unchecked.
	 */
	private boolean selected = false;
	private boolean visible = true;
	private boolean checked = false;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getIndex() {
		return index;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public String getAppcode() {
		return appcode;
	}

	public String getAppico() {
		return appico;
	}

	public String getAppid() {
		return appid;
	}

	public String getApptitle() {
		return apptitle;
	}

	public String getDownurl() {
		return downurl;
	}

	public String getPackname() {
		return packname;
	}

	@Override
	public String toString() {
		// Prints only the string fields. Index, status, category and the three flags are left out,
		// so two entries that differ only in list state print the same.
		return "RequiredData{" +
				"appcode='" + appcode + '\'' +
				", appid='" + appid + '\'' +
				", view='" + view + '\'' +
				", lastapp='" + lastapp + '\'' +
				", apptitle='" + apptitle + '\'' +
				", packname='" + packname + '\'' +
				", appico='" + appico + '\'' +
				", score='" + score + '\'' +
				", downnum='" + downnum + '\'' +
				", tag='" + tag + '\'' +
				", downurl='" + downurl + '\'' +
				", dburl='" + dburl + '\'' +
				", topic_url='" + topic_url + '\'' +
				", appsize='" + appsize + '\'' +
				", appver='" + appver + '\'' +
				'}';
	}
}
