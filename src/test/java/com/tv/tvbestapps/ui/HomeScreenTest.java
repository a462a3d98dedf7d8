package com.tv.tvbestapps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.tv.tvbestapps.TvCase;

import org.junit.Test;

import java.util.List;

import stubs.Tv;

public class HomeScreenTest extends TvCase {

	@Test
	public void startShowsPageOneWithDateTabsAndCategories() {
		MainActivity home = (MainActivity) Tv.launch();
		ViewGroup cards = (ViewGroup) ((ViewGroup) home.findViewById(com.tv.tvbestapps.R.id.tvhgv_recommend)).getChildAt(0);
		ViewGroup tabs = (ViewGroup) home.dateScroll.getChildAt(0);
		assertEquals(6, cards.getChildCount());
		assertEquals(6, tabs.getChildCount());
		// 1002 and 1003 share a date: the second tab is hidden
		assertEquals(View.INVISIBLE, tabs.getChildAt(2).getVisibility());
		List<String> text = Tv.visibleText(Tv.front());
		assertTrue(text.containsAll(List.of("汇聚最好玩的电视应用", "2016-06-08", "装机必备", "影音必备", "系统必备",
				"游戏必备", "老人必备", "儿童必备")));
	}
}
