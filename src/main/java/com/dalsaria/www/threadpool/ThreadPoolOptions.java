/*
 * Plain holder for the settings read by ThreadPool and PoolWorker: the thread count, the thread
 * priority, the worker wait timeout in milliseconds, and whether a task returning false is
 * requeued.
 */
package com.dalsaria.www.threadpool;

public class ThreadPoolOptions {
	private int threadCount;

	/**
	 * Passed to Thread.setPriority, which rejects values outside 1 to 10, so the default of 0 must
	 * be overridden.
	 */
	private int priority;

	/**
	 * Used with Object.wait, where the default of 0 means waiting until notified.
	 */
	private int waitTimeout;

	private boolean retryOnFailure;

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public void setRetryOnFailure(boolean retryOnFailure) {
		this.retryOnFailure = retryOnFailure;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getWaitTimeout() {
		return waitTimeout;
	}

	public void setWaitTimeout(int waitTimeout) {
		this.waitTimeout = waitTimeout;
	}

	public boolean isRetryOnFailure() {
		return retryOnFailure;
	}
}
