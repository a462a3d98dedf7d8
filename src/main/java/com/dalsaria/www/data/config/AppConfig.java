/*
 * Lazily created holder for process-wide request settings; getInstance is synchronized, so
 * concurrent first calls share one object.
 */
package com.dalsaria.www.data.config;

public class AppConfig {
	private static AppConfig instance;

	// 请求超时时间（秒）
	private int timeoutSeconds = 10;

	private AppConfig() {
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}
}
