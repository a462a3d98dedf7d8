/*
 * Gives every task a completed flag and one pool shared by all subclasses, built once with 20
 * threads at priority 6, a one-second wait and no retry. finish sets the flag and drops the task
 * from the queue.
 */
package com.dalsaria.www.task;

import com.dalsaria.www.threadpool.ThreadPool;
import com.dalsaria.www.threadpool.ThreadPoolFactory;
import com.dalsaria.www.threadpool.ThreadPoolOptions;

public abstract class BaseTask implements Task {

	protected static final ThreadPool threadPool;

	public boolean completed = false;

	static {
		ThreadPoolOptions options = new ThreadPoolOptions();

		options.setPriority(6);
		options.setThreadCount(20);
		options.setWaitTimeout(1000);
		options.setRetryOnFailure(false);

		threadPool = ThreadPoolFactory.create(options);
	}

	@Override
	public boolean isCompleted() {
		return completed;
	}

	public void finish() {
		this.completed = true;

		if (null != threadPool) {
			// cancel only removes a task still in the queue; one already executing keeps running.
			threadPool.cancel(this);
		}
	}

}
