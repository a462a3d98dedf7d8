package com.tv.tvbestapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tv.tvbestapps.R;
import com.tv.tvbestapps.TvCase;
import com.tv.tvbestapps.ui.MainActivity;
import com.tv.tvbestapps.ui.VideoActivity;

import org.junit.Test;

import java.util.List;

import stubs.Tv;

public class DetailScreensTest extends TvCase {

	/** The detail's visible texts after OK on the selected card. */
	private static List<String> openDetail() {
		keys("DPAD_CENTER");
		// Fails here if OK opened some other window, so texts are never read from the wrong one.
		assertEquals("RecommendDetailDialog", Tv.describe(Tv.front()));
		return Tv.visibleText(Tv.front());
	}

	/** Which gallery arrows show: "<", ">", "<>" or "". */
	private static String arrows() {
		// Children 1 and 2 of the dialog's first content child give "<" and ">"; both visible
		// gives "<>".
		ViewGroup base = (ViewGroup) ((ViewGroup) Tv.front().findViewById(android.R.id.content)).getChildAt(0);
		return (base.getChildAt(1).getVisibility() == View.VISIBLE ? "<" : "") + (base.getChildAt(2).getVisibility() == View.VISIBLE ? ">" : "");
	}

	@Test
	public void okOnCardShowsItsDetailAndTheButtonFitsTheInstallState() {
		// Installing before launch lets the home screen see these packages; the version codes
		// decide which button each detail shows.
		Tv.install("com.example.tv.files", 5, "文件管家");
		Tv.install("com.example.tv.weather", 3, "天气预报");
		Tv.launch();
		List<String> text = openDetail();
		assertEquals(List.of("影视快看", "2016-06-08 / 320KB / 免费", "海量高清影视，遥控器一键播放，支持断点续播。", "立即下载"), text);
		// the video tile and 4 screenshots
		assertEquals(5, ((ViewGroup) Tv.front().findViewById(R.id.layout_imgs)).getChildCount());
		keys("BACK");
		assertEquals("MainActivity", Tv.describe(Tv.front()));

		// Three moves right select the card of the files app.
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
		assertTrue(openDetail().containsAll(List.of("文件管家", "打开")));
		keys("DPAD_CENTER");
		// The app launching another package opens no screen here, so it is only recorded in
		// Tv.outside and MainActivity stays in front.
		Intent launched = Tv.outside.get(Tv.outside.size() - 1);
		assertEquals("com.example.tv.files", launched.getComponent().getPackageName());
		assertEquals("MainActivity", Tv.describe(Tv.front()));

		keys("DPAD_RIGHT");
		assertTrue(openDetail().containsAll(List.of("天气预报", "有更新")));
	}

	@Test
	public void screenshotShowsItsCountAndOkOpensAGalleryThatPages() {
		Tv.launch();
		openDetail();
		// from the button up to the video tile (no count), then onto screenshot 1
		keys("DPAD_UP", "DPAD_RIGHT");
		assertTrue(Tv.visibleText(Tv.front()).contains("1/4"));
		keys("DPAD_CENTER");
		assertEquals("ImageGalleryDialog", Tv.describe(Tv.front()));
		assertEquals(1920, Tv.front().getWidth());
		assertEquals(1080, Tv.front().getHeight());
		// With four screenshots the arrows go ">" on shot 1, "<>" on 2, "<" on 4, and back to "<>"
		// on 3.
		assertEquals(">", arrows());
		keys("DPAD_RIGHT");
		assertEquals("<>", arrows());
		keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
		assertEquals("<", arrows());
		keys("DPAD_LEFT");
		assertEquals("<>", arrows());
	}

	@Test
	public void okOnTheVideoTilePlaysTheVideoUntilItEnds() {
		// launch reads tv.videoMs once, so the 3000 ms length is set only around it and cleared at
		// once.
		System.setProperty("tv.videoMs", "3000");
		try {
			Tv.launch();
		} finally {
			System.clearProperty("tv.videoMs");
		}
		openDetail();
		keys("DPAD_UP");
		// Tv.press does not settle, so the test can watch the player while it runs.
		Tv.press("DPAD_CENTER");
		assertTrue(Tv.waitFor(() -> Tv.top() instanceof VideoActivity, 5000));
		Activity video = Tv.top();
		assertEquals("http://www.appmarket.example/vod/1001.mp4", video.getIntent().getStringExtra("path"));
		TextView timeLeft = video.findViewById(R.id.tv_time);
		assertTrue(Tv.waitFor(() -> video.findViewById(R.id.pb_progress).isShown() && timeLeft.getText().length() > 0, 5000));
		// Once the 3000 ms video ends, its screen closes and MainActivity is on top again.
		assertTrue(Tv.waitFor(() -> Tv.top() instanceof MainActivity, 10000));
	}
}
