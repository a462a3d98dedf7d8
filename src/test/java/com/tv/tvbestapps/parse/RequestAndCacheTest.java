package com.tv.tvbestapps.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsaria.www.http.model.DataLoader;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.google.gson.Gson;
import com.tv.tvbestapps.TvCase;
import com.tv.tvbestapps.api.RequestBuilder;
import com.tv.tvbestapps.appmanage.DbUtil;
import com.tv.tvbestapps.bean.RequiredData;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class RequestAndCacheTest extends TvCase {
	private static final String API = "http://www.appmarket.example/api/";

	/** 404, a body that isn't JSON, no server: each is delivered (code 259) with null data, so onResult falls back to the cache. */
	@Test
	public void failedRequestsDeliverNullData() {
		assertNullResult(RequestBuilder.newRequest(new DetailParser(), API + "app_view.php?id=9999"));
		assertNullResult(RequestBuilder.newRequest(new DetailParser(), "http://www.appmarket.example/img/1001/icon.png"));
		market.stop();
		assertNullResult(RequestBuilder.newRequest(new RecommendParser(), API + "app_tj.php?page=1"));
	}

	/** A row comes back from `required` with its int, enum and boolean fields, under the category its parser was given. */
	@Test
	public void requiredCacheRoundTripsRowUnderItsCategory() {
		RequiredData app = new RequiredData();
		ReflectionHelpers.setField(app, "appid", "1117");
		app.setIndex(42);
		app.setStatus(DownloadStatus.paused);
		app.setSelected(true);
		ReflectionHelpers.setField(app, "visible", false);
		new RequiredParser(3).parse(new Gson().toJson(Map.of("total", 1, "items", List.of(app))));

		assertTrue(DbUtil.queryList("required", RequiredData.class, "category=?", new String[]{"0"}).isEmpty());
		List<RequiredData> rows = DbUtil.queryList("required", RequiredData.class, "category=?", new String[]{"3"});
		assertEquals(1, rows.size());
		RequiredData row = rows.get(0);
		assertEquals("1117", row.getAppid());
		assertEquals(42, row.getIndex());
		assertEquals(DownloadStatus.paused, row.getStatus());
		assertTrue(row.isSelected());
		assertEquals(false, ReflectionHelpers.getField(row, "visible"));
		assertEquals(false, row.isChecked());
	}

	private static void assertNullResult(DataLoader<?> request) {
		request.prepare();
		assertEquals(259, request.getCode());
		assertNull(request.getData());
	}
}
