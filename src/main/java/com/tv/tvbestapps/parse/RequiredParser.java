package com.tv.tvbestapps.parse;

import com.dalsaria.www.http.parser.Parser;
import com.tv.tvbestapps.appmanage.DbUtil;
import com.tv.tvbestapps.appmanage.JsonUtil;
import com.tv.tvbestapps.bean.RequiredData;
import com.tv.tvbestapps.bean.RequiredDataList;

/**
 * 解析必备列表的一页, 并把每个应用连同分类存入 required 表
 */
public class RequiredParser implements Parser<RequiredDataList, RequiredData> {
	private int category;

	public RequiredParser(int category) {
		this.category = category;
	}

	@Override
	public RequiredDataList parse(String body) {
		RequiredDataList list = JsonUtil.fromJson(body, RequiredDataList.class);
		// No list in the answer counts as no answer, so the caller reads the cache.
		if (list == null || list.getItems() == null) {
			return null;
		}
		for (RequiredData data : list.getItems()) {
			// Stored as a string, as loadFromDb queries it.
			data.setCategory(category + "");
			DbUtil.replaceRow("required", RequiredData.class, data);
		}
		return list;
	}
}
