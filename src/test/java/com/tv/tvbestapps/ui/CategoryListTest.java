/*
 * Drives the required category list from the home screen: opening it with all pages, downloading
 * and installing the first app, pausing and resuming with a range request, the MENU actions on an
 * installed app, MENU on an empty list, and deleting APK files when the list is left. openRequired
 * is the shared entry path, and installed picks the file out of the installer intents the app sent
 * outside.
 */
package com.tv.tvbestapps.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dangbeimarket.downloader.DownloadConfig;
import com.dangbeimarket.downloader.db.DBController;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.TvCase;
import com.tv.tvbestapps.appmanage.AppStatus;
import com.tv.tvbestapps.appmanage.AppStatusManager;
import com.tv.tvbestapps.bean.RequiredData;
import com.tv.tvbestapps.install.InstallConfig;
import com.tv.tvbestapps.view.RoundProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.Tv;

public class CategoryListTest extends TvCase {

	/** Home: DOWN from the cards to the category row, LEFT to 装机必备 (id 85), OK. */
	private static RequiredListActivity openRequired() {
		Tv.launch();
		// DOWN leaves the cards for the category row and three LEFTs reach its first button; the
		// assertion checks focus before OK, so a changed path fails here instead of opening
		// another category.
		keys("DPAD_DOWN", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT");
		assertEquals("装机必备", ((TextView) Tv.front().findFocus()).getText().toString());
		keys("DPAD_CENTER");
		return (RequiredListActivity) Tv.top();
	}

	/** The file of the n-th (last) intent that opened the system installer. */
	private static File installed(int n) {
		List<Intent> views = new ArrayList<>();
		// Only VIEW intents count; DELETE and launch intents from the same run are skipped, so n
		// counts installer calls alone.
		for (Intent i : Tv.outside) if (Intent.ACTION_VIEW.equals(i.getAction())) views.add(i);
		assertEquals(n, views.size());
		assertEquals("application/vnd.android.package-archive", views.get(n - 1).getType());
		// The path of the data URI is the APK file handed to the installer.
		return new File(views.get(n - 1).getData().getPath());
	}

	@Test
	public void okOnCategoryOpensListWithEveryPage() {
		RequiredListActivity list = openRequired();
		assertEquals("装机必备", ((TextView) list.findViewById(R.id.title_txt)).getText().toString());
		List<String> ids = new ArrayList<>();
		// Collects the ids in adapter order so they can be compared with the catalog's order for
		// category 85.
		for (int i = 0; i < list.adapter.getCount(); i++) ids.add(list.adapter.getItemState(i).getAppid());
		// 22 apps: page 1 (18) chained to page 2 (4)
		assertEquals(market.catalog.categories.get("85"), ids);
	}

	@Test
	public void okDownloadsAppToInstallerThenInstallsKeptFileUntilItIsCut() throws Exception {
		RequiredListActivity list = openRequired();
		// OK on the first cell; keys settles the app, so the download has finished by the next
		// line.
		keys("DPAD_CENTER");
		RequiredData movie = list.requiredList.get(0);
		assertEquals(DownloadStatus.completed, movie.getStatus());
		assertEquals(100, movie.getIndex());
		File apk = installed(1);
		assertArrayEquals(market.apk("1001"), Files.readAllBytes(apk.toPath()));
		// the finished file is installed at once, not fetched again
		assertTrue(apk.setLastModified(1_000_000_000L));
		keys("DPAD_CENTER");
		// The second installer intent names the same file, and the unchanged time shows it wasn't
		// written again.
		assertEquals(apk, installed(2));
		assertEquals(1_000_000_000L, apk.lastModified());
		// rule: a completed record whose file is shorter than its total comes back as not downloaded
		try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
			// Cuts one byte so the file is shorter than its recorded total.
			f.setLength(apk.length() - 1);
		}
		// App 1001 with its package name is now idle, and its download record is gone.
		assertEquals(AppStatus.AppStatus_downloadTask_idle,
				AppStatusManager.getInstance().getAppStatus(list, "com.example.tv.movie", 1001));
		assertNull(DBController.getInstance().queryById("1001"));
	}

	@Test
	public void okPausesDownloadAndOkResumesItToTheEnd() throws Exception {
		RequiredListActivity list = openRequired();
		RequiredData movie = list.requiredList.get(0);
		// 250 ms per chunk keeps the download running long enough to pause.
		market.downloadDelayMs = 250;
		// press without settle, so the download keeps going in the background while the test
		// polls.
		Tv.press("DPAD_CENTER");
		// 4 chunks in: past the 350 ms click throttle and out of connecting
		assertTrue(Tv.waitFor(() -> movie.getStatus() == DownloadStatus.downloading && movie.getIndex() >= 10, 20000));
		Tv.press("DPAD_CENTER");
		assertTrue(Tv.waitFor(() -> movie.getStatus() == DownloadStatus.paused, 20000));
		// Lets the UI catch up after the pause before checking the cell.
		Tv.settle();
		assertEquals(DownloadStatus.paused, movie.getStatus());
		// the cell shows the stopped ring
		ViewGroup cell = (ViewGroup) ((ViewGroup) list.findViewById(R.id.gv_apps)).getChildAt(0);
		// The cell's third child is the progress ring.
		int shown = ((RoundProgressBar) cell.getChildAt(2)).getProgress();
		// Partial progress: at least the 10 reached before pausing and below 100.
		assertTrue(shown >= 10 && shown < 100);
		// Nothing has been sent to the installer while paused.
		assertTrue(Tv.outside.isEmpty());
		// Length of the partial file on disk at the pause.
		long kept = DownloadConfig.getConfig().getDownloadFile(movie.getDownurl(), list).length();
		// No delay, so the resumed download finishes within the next settle.
		market.downloadDelayMs = 0;
		keys("DPAD_CENTER");
		assertEquals(DownloadStatus.completed, movie.getStatus());
		// The market saw exactly one Range header, starting at the kept length.
		assertEquals(List.of("bytes=" + kept + "-"), market.ranges);
		assertArrayEquals(market.apk("1001"), Files.readAllBytes(installed(1).toPath()));
	}

	@Test
	public void menuOnInstalledAppUninstallsOpensAndUpdates() throws Exception {
		// Puts the files app on the TV before the list opens, so its cell counts as installed.
		Tv.install("com.example.tv.files", 3, "文件管家");
		RequiredListActivity list = openRequired();
		// 影视快看 is not installed: no menu
		keys("MENU");
		// MENU on the first, not installed app leaves the list in front.
		assertEquals("RequiredListActivity", Tv.describe(Tv.front()));
		// RIGHT moves to the second cell, 文件管家.
		keys("DPAD_RIGHT", "MENU");
		assertEquals("popup RequiredView", Tv.describe(Tv.front()));
		// The popup shows the app name, then update, open and uninstall.
		assertEquals(List.of("文件管家", "更新", "打开", "卸载"), Tv.visibleText(Tv.front()));
		// no installer screen: silently through adb, which fails, then the system uninstall screen
		keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_CENTER");
		// Waits up to 10 s for the uninstall intent.
		assertTrue(Tv.waitFor(() -> Tv.outside.size() == 1, 10000));
		assertEquals("RequiredListActivity", Tv.describe(Tv.front()));
		assertEquals(List.of("正在卸载", "文件管家已卸载"), Tv.toasts);
		assertEquals(Intent.ACTION_DELETE, Tv.outside.get(0).getAction());
		assertEquals("package:com.example.tv.files", Tv.outside.get(0).getDataString());
		// MENU then one DOWN selects open, which launches the app's package.
		keys("MENU", "DPAD_DOWN", "DPAD_CENTER");
		assertEquals("RequiredListActivity", Tv.describe(Tv.front()));
		assertEquals("com.example.tv.files", Tv.outside.get(1).getComponent().getPackageName());
		// MENU then OK selects update; the earlier DELETE and launch intents aren't VIEW, so this
		// is installed(1).
		keys("MENU", "DPAD_CENTER");
		assertEquals("RequiredListActivity", Tv.describe(Tv.front()));
		assertEquals(DownloadStatus.completed, list.requiredList.get(1).getStatus());
		assertArrayEquals(market.apk("1004"), Files.readAllBytes(installed(1).toPath()));
	}

	/** Offline with nothing cached the list stays empty: MENU there opens nothing. */
	@Test
	public void menuOnAnEmptyListOpensNothing() {
		Tv.launch();
		market.stop();
		// The market stops after home has loaded, so the category request fails; BACK closes the
		// no-data dialog over the empty list before MENU.
		keys("DPAD_DOWN", "DPAD_LEFT", "DPAD_LEFT", "DPAD_LEFT", "DPAD_CENTER", "BACK", "MENU");
		assertEquals("RequiredListActivity", Tv.describe(Tv.front()));
		assertTrue(((RequiredListActivity) Tv.top()).requiredList.isEmpty());
	}

	@Test
	public void leavingListClosesItAndDeletesApksOnExternalStorage() throws Exception {
		// Mounted external storage puts the install folder there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openRequired();
		// A file placed in the install folder for the list to clean up.
		File apk = new File(InstallConfig.apkDir, "com.example.tv.movie_12.apk");
		assertTrue(apk.createNewFile());
		// Leaving with BACK must delete it.
		keys("BACK");
		assertEquals("MainActivity", Tv.describe(Tv.front()));
		assertFalse(apk.exists());
		// Recreates the file and reopens the list with OK on the still-focused button, then leaves
		// it with HOME.
		assertTrue(apk.createNewFile());
		keys("DPAD_CENTER");
		assertEquals("RequiredListActivity", Tv.describe(Tv.front()));
		keys("HOME");
		assertEquals("MainActivity", Tv.describe(Tv.front()));
		assertFalse(apk.exists());
	}
}
