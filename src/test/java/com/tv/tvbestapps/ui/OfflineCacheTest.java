/*
 * Checks the offline paths: with nothing cached home shows the no-data dialog, and after an online
 * visit a category or app detail is served from cache while unvisited ones show the dialog.
 * offlineRestart closes the app, stops the market and relaunches, and checks that home came back
 * from cache.
 */
package com.tv.tvbestapps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.tvbestapps.R;
import com.tv.tvbestapps.TvCase;

import org.junit.Test;

import java.util.List;

import stubs.Tv;

public class OfflineCacheTest extends TvCase {
	/**
	 * The text the no-data dialog must show.
	 */
	private static final String NO_DATA = "获取网络数据失败, 请检查网络连接";
	/** From the first card down to the category row, then left to 装机必备. */
	private static final String[] TO_INSTALLED = {"DPAD_DOWN", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT"};

	@Test
	public void homeWithNothingCachedShowsNoDataDialog() {
		market.stop();
		Tv.launch();
		assertNoDataDialog();
	}

	@Test
	public void categoryOfflineShowsItsCachedRowsElseNoDataDialog() {
		Tv.launch();
		keys(TO_INSTALLED);
		// Visiting the category online caches its rows for the offline run.
		keys("DPAD_CENTER", "BACK");
		offlineRestart();
		keys(TO_INSTALLED);
		keys("DPAD_CENTER");
		RequiredListActivity list = (RequiredListActivity) Tv.top();
		assertEquals("RequiredListActivity", Tv.describe(Tv.front()));
		// All 22 rows come from the cache.
		assertEquals(22, list.requiredList.size());
		assertTrue(Tv.visibleText(Tv.front()).containsAll(List.of("装机必备", "影视快看", "文件管家")));
		// The next category, 影音必备, was never visited, so it opens with its title but no data.
		keys("BACK", "DPAD_RIGHT", "DPAD_CENTER");
		assertEquals("影音必备", ((TextView) Tv.top().findViewById(R.id.title_txt)).getText().toString());
		assertNoDataDialog();
	}

	@Test
	public void detailOfflineShowsCachedDetailElseNoDataDialog() {
		Tv.launch();
		// a category visited first must not switch the cache off under home
		keys(TO_INSTALLED);
		// After the category, UP returns to the cards and OK opens the first card's detail,
		// caching it.
		keys("DPAD_CENTER", "BACK", "DPAD_UP", "DPAD_CENTER", "BACK");
		offlineRestart();
		keys("DPAD_CENTER");
		assertEquals("RecommendDetailDialog", Tv.describe(Tv.front()));
		assertTrue(Tv.visibleText(Tv.front()).containsAll(List.of("影视快看", "立即下载")));
		// The second card's detail was never cached, so home shows its network dialog.
		keys("BACK", "DPAD_RIGHT", "DPAD_CENTER");
		assertTrue(((MainActivity) Tv.top()).networkDialog.isShowing());
		assertNoDataDialog();
	}

	/** Closes the app, cuts the line and starts it again: home shows the cached recommendations. */
	private void offlineRestart() {
		Tv.off();
		market.stop();
		MainActivity home = (MainActivity) Tv.launch();
		// Six cards from the cached recommendations.
		assertEquals(6, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tvhgv_recommend)).getChildAt(0)).getChildCount());
		assertEquals("MainActivity", Tv.describe(Tv.front()));
	}

	private static void assertNoDataDialog() {
		assertEquals("NoDataDialog", Tv.describe(Tv.front()));
		assertTrue(Tv.visibleText(Tv.front()).contains(NO_DATA));
	}
}
