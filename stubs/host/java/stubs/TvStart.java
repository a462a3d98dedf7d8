package stubs;

import android.app.Application;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The start (stand-in for switching on the TV and using its remote): starts the market stand-in,
 * registers the installed apps (setting tv.installed, default Tv.DEFAULT_INSTALLED), launches the app,
 * then presses the keys of the setting tv.keys one by one. Two more words may stand among the keys:
 * OFFLINE stops the market from answering (the network cable pulled), LAUNCH opens the app again from
 * the launcher once it has closed, in the same process with the same data. Settings: market.delayMs
 * (the market's slow line, MarketServer.downloadDelayMs, 0) and tv.storage (the external storage's
 * state, mounted or removed; mounted, as on a TV box). After the launch and after each step it waits
 * until the app has settled, prints the front window, its focus and visible text, and writes
 * target/tv/NN-STEP.png. Run by stubs/start; its name does not end in Test, so plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Tv.InputInjection.class, Tv.TvResources.class})
public class TvStart {

	@Test
	public void start() throws Exception {
		MarketServer market = Tv.startMarket(null);
		market.verbose = Tv.verbose = true;
		market.downloadDelayMs = Integer.getInteger("market.delayMs", 0);
		ShadowEnvironment.setExternalStorageState(System.getProperty("tv.storage", Environment.MEDIA_MOUNTED));
		File dir = new File("target/tv");
		File[] old = dir.listFiles();
		if (old != null) for (File f : old) f.delete();
		try {
			Tv.installAll(System.getProperty("tv.installed", Tv.DEFAULT_INSTALLED));
			Tv.launch();
			show(0, "start", true);
			int n = 0;
			for (String key : System.getProperty("tv.keys", "").trim().split("[\\s,]+")) {
				if (key.isEmpty()) continue;
				if (key.equals("OFFLINE")) {
					market.stop();
				} else if (key.equals("LAUNCH")) {
					Application app = RuntimeEnvironment.getApplication();
					if (Tv.top() == null) Tv.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
				} else {
					Tv.press(key);
				}
				show(++n, key, Tv.settle(true));
			}
			// a download still running ends before the TV is switched off
			Tv.settle();
		} finally {
			market.stop();
		}
	}

	private static void show(int n, String step, boolean settled) throws Exception {
		View w = Tv.front();
		System.out.println("=== " + n + " " + step + (settled ? "" : " (still changing)") + ": "
				+ (w == null ? "no window, the app is closed" : Tv.describe(w)));
		if (w == null) return;
		System.out.println("focus: " + Tv.focus(w));
		for (String t : Tv.visibleText(w)) System.out.println("  " + t);
		File png = new File(String.format("target/tv/%02d-%s.png", n, step));
		Tv.screenshot(png);
		System.out.println("screenshot: " + png);
	}
}
