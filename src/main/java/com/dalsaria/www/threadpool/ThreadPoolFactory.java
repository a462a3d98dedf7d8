/*
 * Creates thread pools, substituting one thread at priority 5, a 100 ms wait and no retry when the
 * options are null.
 */
package com.dalsaria.www.threadpool;

public class ThreadPoolFactory {
	private static final ThreadPoolOptions defaultOptions;

	static {
		defaultOptions = new ThreadPoolOptions();

		defaultOptions.setPriority(5);
		defaultOptions.setThreadCount(1);
		defaultOptions.setWaitTimeout(100);
		defaultOptions.setRetryOnFailure(false);
	}

	public static ThreadPool create(ThreadPoolOptions options) {
		return createPool(options);
	}

	private static ThreadPool createPool(ThreadPoolOptions options) {
		if (null == options) {
			options = defaultOptions;
		}

		return new ThreadPool(options);
	}
}
