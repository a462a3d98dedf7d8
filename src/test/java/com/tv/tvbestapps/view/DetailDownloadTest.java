/*
 * Drives the download button of the detail dialog: a full download fetched in five ranged parts
 * and then installed, a later OK that installs the kept file at once, BACK during a slow download,
 * and an answer with no length. assertInstalls checks that an intent opens the installer for a
 * given file.
 */
package com.tv.tvbestapps.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Window;

import com.tv.tvbestapps.TvCase;
import com.tv.tvbestapps.install.InstallConfig;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import stubs.Tv;

public class DetailDownloadTest extends TvCase {
	/**
	 * Name of the downloaded file in the install folder.
	 */
	private static final String APK = "com.example.tv.movie_12.apk";

	@Test
	public void downloadNowFetchesFivePartsInstallsAndCountsThenInstallsAtOnce() throws Exception {
		Tv.launch();
		keys("DPAD_CENTER");
		assertEquals("RecommendDetailDialog", Tv.describe(Tv.front()));
		assertTrue(Tv.visibleText(Tv.front()).contains("立即下载"));
		keys("DPAD_CENTER");
		// Waits for one completed download of app 1001.
		assertTrue(Tv.waitFor(() -> market.downloads("1001") == 1, 10000));
		// Five ranged requests, one per part.
		assertEquals(5, market.ranges.size());
		// at 100 % the dialog closed; its dismissal (refresh) left the finished file alone
		assertEquals("MainActivity", Tv.describe(Tv.front()));
		File apk = new File(InstallConfig.apkDir, APK);
		assertEquals(1, Tv.outside.size());
		assertInstalls(Tv.outside.get(0), apk);
		assertArrayEquals(market.apk("1001"), Files.readAllBytes(apk.toPath()));

		// OK reopens the dialog; the next OK must install without a new fetch, so ranges stays at
		// 5.
		keys("DPAD_CENTER");
		assertTrue(Tv.visibleText(Tv.front()).contains("立即下载"));
		keys("DPAD_CENTER");
		assertEquals(2, Tv.outside.size());
		assertInstalls(Tv.outside.get(1), apk);
		assertEquals(5, market.ranges.size());
		assertEquals("MainActivity", Tv.describe(Tv.front()));
	}

	/** BACK mid-way: the parts stop, the file goes and nothing is installed. */
	@Test
	public void backDuringSlowDownloadStopsItWithoutInstalling() {
		// 300 ms per chunk keeps the parts running when BACK arrives.
		market.downloadDelayMs = 300;
		Tv.launch();
		keys("DPAD_CENTER");
		// press without settle, so the test can wait for all five parts to start.
		Tv.press("DPAD_CENTER");
		assertTrue(Tv.waitFor(() -> market.ranges.size() == 5, 10000));
		keys("BACK");
		assertEquals("MainActivity", Tv.describe(Tv.front()));
		assertTrue(Tv.outside.isEmpty());
		assertFalse(new File(InstallConfig.apkDir, APK).exists());
	}

	/** An APK answered with no length is not fetched: the button is free for the next OK. */
	@Test
	public void answerWithNoLengthLeavesTheButtonFree() {
		// Size 0 makes the market answer with no length.
		market.app("1001").size = 0;
		Tv.launch();
		keys("DPAD_CENTER", "DPAD_CENTER");
		// A Dialog registers itself as its window's callback, which is how the test reaches the
		// dialog.
		Window window = ReflectionHelpers.getField(Tv.front(), "mWindow");
		assertFalse(((RecommendDetailDialog) window.getCallback()).downloading);
		assertTrue(Tv.outside.isEmpty());
	}

	private static void assertInstalls(Intent intent, File apk) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The installer must get the downloaded file's own path.
		assertEquals(apk.getPath(), intent.getData().getPath());
	}
}
