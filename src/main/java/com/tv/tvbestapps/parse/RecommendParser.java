package com.tv.tvbestapps.parse;

import com.dalsaria.www.http.parser.Parser;
import com.tv.tvbestapps.appmanage.DbUtil;
import com.tv.tvbestapps.appmanage.JsonUtil;
import com.tv.tvbestapps.bean.RecommendData;
import com.tv.tvbestapps.bean.RecommendList;

/**
 * 解析推荐列表, 并把每条推荐存入 recommend 表
 */
public class RecommendParser implements Parser<RecommendList, RecommendData> {

	@Override
	public RecommendList parse(String body) {
		RecommendList list = JsonUtil.fromJson(body, RecommendList.class);
		// No list in the answer counts as no answer, so the caller reads the cache.
		if (list == null || list.getItems() == null) {
			return null;
		}
		for (RecommendData data : list.getItems()) {
			DbUtil.replaceRow("recommend", RecommendData.class, data);
		}
		return list;
	}
}
