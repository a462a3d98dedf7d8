/*
 * Parses a detail answer with JsonUtil and caches it in the detail table. When JsonUtil returns
 * null, nothing is written and null is returned.
 */
package com.tv.tvbestapps.parse;

import com.dalsaria.www.http.parser.Parser;
import com.tv.tvbestapps.appmanage.DbUtil;
import com.tv.tvbestapps.appmanage.JsonUtil;
import com.tv.tvbestapps.bean.DetailData;

/**
 * 解析应用详情, 并存入 detail 表
 */
public class DetailParser implements Parser<DetailData, DetailData> {

	@Override
	public DetailData parse(String body) {
		DetailData data = JsonUtil.fromJson(body, DetailData.class);
		if (data != null) {
			DbUtil.replaceRow("detail", DetailData.class, data);
		}
		return data;
	}
}
