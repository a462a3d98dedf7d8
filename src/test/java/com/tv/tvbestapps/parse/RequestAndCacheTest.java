/*
 * Checks the request and cache layer against the market server that TvCase starts. Failing
 * requests must come back with code 259 and null data, a RequiredParser must store rows in the
 * required table under its own category, and a slow request must still call onFinish on the main
 * thread. assertNullResult runs each request synchronously through prepare and then reads its code
 * and data.
 */
package com.tv.tvbestapps.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.request.BaseRequest;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.google.gson.Gson;
import com.tv.tvbestapps.TvCase;
import com.tv.tvbestapps.api.RequestBuilder;
import com.tv.tvbestapps.appmanage.DbUtil;
import com.tv.tvbestapps.bean.DetailData;
import com.tv.tvbestapps.bean.RequiredData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Tv;

public class RequestAndCacheTest extends TvCase {
	private static final String API = "http://www.appmarket.example/api/";

	/** 404, a body that isn't JSON, no server: each is delivered (code 259) with null data, so onResult falls back to the cache. */
	@Test
	public void failedRequestsDeliverNullData() {
		// App id 9999 is unknown to the market, which gives the 404 case.
		assertNullResult(RequestBuilder.newRequest(new DetailParser(), API + "app_view.php?id=9999"));
		// An icon path answers with an image body, which gives the non-JSON case.
		assertNullResult(RequestBuilder.newRequest(new DetailParser(), "http://www.appmarket.example/img/1001/icon.png"));
		// With the server stopped, the last request can't connect at all.
		market.stop();
		assertNullResult(RequestBuilder.newRequest(new RecommendParser(), API + "app_tj.php?page=1"));
	}

	/** A row comes back from `required` with its int, enum and boolean fields, under the category its parser was given. */
	@Test
	public void requiredCacheRoundTripsRowUnderItsCategory() {
		// Every field gets a value so that a column that is not stored or not read back shows up
		// as a mismatch below.
		RequiredData app = new RequiredData();
		ReflectionHelpers.setField(app, "appid", "1117");
		app.setIndex(42);
		app.setStatus(DownloadStatus.paused);
		app.setSelected(true);
		ReflectionHelpers.setField(app, "visible", false);
		// The JSON has the shape {"total":1,"items":[...]}; parsing writes the rows to the
		// required table as a side effect, which the queries below read.
		new RequiredParser(3).parse(new Gson().toJson(Map.of("total", 1, "items", List.of(app))));

		// Category 0 being empty shows the row went only under 3, not under a default category.
		assertTrue(DbUtil.queryList("required", RequiredData.class, "category=?", new String[]{"0"}).isEmpty());
		List<RequiredData> rows = DbUtil.queryList("required", RequiredData.class, "category=?", new String[]{"3"});
		assertEquals(1, rows.size());
		RequiredData row = rows.get(0);
		assertEquals("1117", row.getAppid());
		assertEquals(42, row.getIndex());
		assertEquals(DownloadStatus.paused, row.getStatus());
		assertTrue(row.isSelected());
		assertEquals(false, ReflectionHelpers.getField(row, "visible"));
		// checked was never set, so it must come back false.
		assertEquals(false, row.isChecked());
	}

	/** An answer longer than the timeout in ms (10 s: 10000 bytes) finishes the request on the main thread. */
	@Test
	public void longAnswerFinishesTheRequestOnTheMainThread() {
		// 700 copies of a six-character string make 4200 characters, above 10000 bytes in UTF-8,
		// at 3 bytes per character.
		market.app("1001").text = "海量高清影视".repeat(700);
		// A copy-on-write list because onFinish can run on a different thread from the test, which
		// polls it.
		List<Thread> finished = new CopyOnWriteArrayList<>();
		new BaseRequest<DetailData>(RuntimeEnvironment.getApplication()) {
			@Override
			public void onResult(int code, DetailData data) {
			}

			@Override
			public DataLoader<DetailData> fetchResponse() {
				DataLoader<DetailData> loader = RequestBuilder.newRequest(new DetailParser(), API + "app_view.php?id=1001");
				loader.prepare();
				return loader;
			}

			@Override
			public void onFinish() {
				finished.add(Thread.currentThread());
			}
		}.submit();
		// Polls for at most 10000 ms.
		assertTrue(Tv.waitFor(() -> !finished.isEmpty(), 10000));
		// Exactly one onFinish call, made on the main looper's thread.
		assertEquals(List.of(Looper.getMainLooper().getThread()), finished);
	}

	private static void assertNullResult(DataLoader<?> request) {
		request.prepare();
		assertEquals(259, request.getCode());
		assertNull(request.getData());
	}
}
