/*
 * Drives the home screen: the first page of cards with date tabs and categories, the start-up
 * probe that sets the install flags, how RIGHT moves the selection, grows its date tab and scrolls
 * the dates, focus between the card row and the category row, and a focus case for a
 * DalsariaRelativeLayoutAsScroll row. cards and tabSize read the card row and a date tab's text
 * size.
 */
package com.tv.tvbestapps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.tvbestapps.R;
import com.tv.tvbestapps.TvCase;
import com.tv.tvbestapps.install.InstallConfig;
import com.tv.tvbestapps.view.DalsariaRelativeLayoutAsScroll;

import org.junit.Test;

import java.util.List;

import stubs.Tv;

public class HomeScreenTest extends TvCase {

	private static ViewGroup cards(MainActivity home) {
		// The card row is the first child of the tvhgv_recommend view.
		return (ViewGroup) ((ViewGroup) home.findViewById(R.id.tvhgv_recommend)).getChildAt(0);
	}

	private static float tabSize(MainActivity home, int i) {
		return ((TextView) ((ViewGroup) home.dateScroll.getChildAt(0)).getChildAt(i)).getTextSize();
	}

	@Test
	public void startShowsPageOneWithDateTabsAndCategories() {
		// Both flags start false, so the waitFor below passes only once the probe has set them.
		InstallConfig.forceSilent = false;
		InstallConfig.silentEnabled = false;
		MainActivity home = (MainActivity) Tv.launch();
		ViewGroup cards = cards(home);
		ViewGroup tabs = (ViewGroup) home.dateScroll.getChildAt(0);
		// One date tab per card.
		assertEquals(6, cards.getChildCount());
		assertEquals(6, tabs.getChildCount());
		// 1002 and 1003 share a date: the second tab is hidden
		assertEquals(View.INVISIBLE, tabs.getChildAt(2).getVisibility());
		List<String> text = Tv.visibleText(Tv.front());
		assertTrue(text.containsAll(List.of("汇聚最好玩的电视应用", "2016-06-08", "装机必备", "影音必备", "系统必备",
				"游戏必备", "老人必备", "儿童必备")));
		// job 11: the start-up probe runs the stand-in adb (it names a.apk in its error), and this TV has no installer screen
		assertTrue(Tv.waitFor(() -> InstallConfig.forceSilent, 10000));
		// The same probe also turns silentEnabled on.
		assertTrue(InstallConfig.silentEnabled);
	}

	@Test
	public void rightMovesSelectionGrowsItsDateTabAndScrollsTheDates() {
		MainActivity home = (MainActivity) Tv.launch();
		// One RIGHT makes index 1 selected, and its tab grows to 42 px while tab 0 goes back to 36
		// px.
		keys("DPAD_RIGHT");
		assertEquals(1, home.selectedIndex);
		assertEquals(42f, tabSize(home, 1), 0);
		assertEquals(36f, tabSize(home, 0), 0);
		// Three more RIGHTs reach index 4, the fifth card.
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
		assertEquals(4, home.selectedIndex);
		int scroll = cards(home).getScrollX();
		assertTrue("the list scrolls to show card 5", scroll > 0);
		// The date strip scrolls by the same amount as the cards.
		assertEquals(scroll, home.dateScroll.getScrollX());
	}

	@Test
	public void downReachesTheCategoriesLeftRightWalkThemUpReturns() {
		MainActivity home = (MainActivity) Tv.launch();
		// RIGHT first, so the return below can check that selection 1 was kept.
		keys("DPAD_RIGHT", "DPAD_DOWN");
		assertTrue(focused().endsWith("必备"));
		// the last button is only made focusable once the cards are bound
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
		// Five RIGHTs from wherever DOWN landed end on the last button; presses past it change
		// nothing.
		assertEquals("儿童必备", focused());
		keys("DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT");
		assertEquals("装机必备", focused());
		keys("DPAD_UP");
		// Focus returns to the card row itself.
		assertEquals(cards(home), Tv.front().findFocus());
		assertEquals(1, home.selectedIndex);
	}

	/** A row whose child took focus before it was attached, with no cursor yet, lets focus leave, come back and move on. */
	@Test
	public void rowFocusedBeforeAttachLetsFocusLeaveComeBackAndMove() {
		MainActivity home = (MainActivity) Tv.launch();
		DalsariaRelativeLayoutAsScroll row = new DalsariaRelativeLayoutAsScroll(home);
		// No initial focus from the row, so focus comes only from first.requestFocus.
		row.setInitFocus(false);
		Button above = new Button(home), first = new Button(home), second = new Button(home);
		first.setId(View.generateViewId());
		second.setId(View.generateViewId());
		// Explicit right target, so RIGHT must move to second.
		first.setNextFocusRightId(second.getId());
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(200, 100);
		right.addRule(RelativeLayout.RIGHT_OF, first.getId());
		row.addView(first, new RelativeLayout.LayoutParams(200, 100));
		row.addView(second, right);
		LinearLayout screen = new LinearLayout(home);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(above);
		screen.addView(row);
		// Focus is requested before the row is in a window, which is the case under test.
		first.requestFocus();
		home.setContentView(screen);
		// UP leaves the row, DOWN comes back to first and RIGHT moves to second.
		keys("DPAD_UP");
		assertTrue(above.isFocused());
		keys("DPAD_DOWN");
		assertTrue(first.isFocused());
		keys("DPAD_RIGHT");
		assertTrue(second.isFocused());
	}

	private static String focused() {
		return ((TextView) Tv.front().findFocus()).getText().toString();
	}
}
