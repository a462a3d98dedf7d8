/*
 * Describes a listing request by url, page and category id. Only the url can be read back through
 * these accessors.
 */
package com.tv.tvbestapps.bean;

import com.dalsaria.www.http.model.DataBean;

public class AllRequiredData implements DataBean {
	private String url;
	private int page;
	private int categoryId;

	public String getUrl() {
		return url;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
