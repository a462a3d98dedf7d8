/*
 * Holds the task queue and starts one PoolWorker thread per configured count during construction.
 * enqueue appends a task and wakes waiting workers unless paused, and cancel removes a task still
 * queued. Both lock the queue, which is also the monitor that workers wait on.
 */
package com.dalsaria.www.threadpool;

import com.dalsaria.www.task.Task;

import java.util.HashSet;
import java.util.LinkedList;

public class ThreadPool {
	ThreadPoolOptions options;

	private PoolWorker[] workers;

	LinkedList<Task> taskQueue = null;

	HashSet<Task> runningTasks = null;

	boolean paused;

	ThreadPool(ThreadPoolOptions options) {
		// Null options are rejected here; ThreadPoolFactory substitutes defaults before reaching
		// this point.
		if (null == options)
			throw new NullPointerException("ThreadPoolOptions is null");

		this.options = options;

		taskQueue = new LinkedList<Task>();
		runningTasks = new HashSet<Task>();

		workers = new PoolWorker[options.getThreadCount()];
		for (int i = 0; i < options.getThreadCount(); i++) {
			workers[i] = new PoolWorker(this);

			Thread t = new Thread(workers[i]);
			t.setPriority(options.getPriority());
			t.start();
		}

	}

	public boolean enqueue(Task task) {
		synchronized (taskQueue) {
			boolean isQueued = taskQueue.offer(task);

			if (isQueued && !paused) {
				for (PoolWorker worker : workers) {
					// notifyAll wakes every waiting worker once any one is idle. Workers that find
					// the queue empty again go back to waiting.
					if (worker.idle) {
						taskQueue.notifyAll();

						break;
					}
				}
			}

			return isQueued;
		}
	}

	public boolean cancel(Task task) {
		synchronized (taskQueue) {
			return taskQueue.remove(task);
		}
	}

}
