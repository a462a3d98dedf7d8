package com.tv.tvbestapps;

import com.tv.tvbestapps.install.InstallConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.MarketServer;
import stubs.Tv;

/**
 * Each test runs the app on the TV stand-in against a fresh market stand-in with the default catalog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Tv.InputInjection.class, Tv.TvResources.class})
public abstract class TvCase {
	protected MarketServer market;

	@Before
	public void switchOn() throws Exception {
		// the install folder is chosen once per process; each test is a new device
		InstallConfig.apkDir = null;
		market = Tv.startMarket(null);
	}

	@After
	public void switchOff() {
		Tv.off();
		market.stop();
	}

	/** Presses each key, letting the app settle after it. */
	protected static void keys(String... keys) {
		for (String key : keys) {
			Tv.press(key);
			Tv.settle();
		}
	}
}
