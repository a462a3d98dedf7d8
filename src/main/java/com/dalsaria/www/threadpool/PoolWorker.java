/*
 * Runs on its own thread, repeatedly taking the newest task from the pool queue and executing it
 * unless it is already completed. It sleeps on the queue monitor while the queue is empty or the
 * pool is paused, waking on notify or after the configured timeout. While a task executes, it is
 * recorded in runningTasks.
 */
package com.dalsaria.www.threadpool;

import android.util.Log;

import com.dalsaria.www.task.Task;

class PoolWorker implements Runnable {
	final ThreadPool pool;

	public boolean running;

	/**
	 * True while the worker waits for work; enqueue reads this to decide whether to notify.
	 */
	public boolean idle;

	private Task currentTask;

	PoolWorker(ThreadPool pool) {
		this.pool = pool;
		running = false;
		currentTask = null;

		idle = true;
	}

	public void run() {
		boolean retry = false;
		running = true;

		while (running) {
			idle = true;

			synchronized (pool.taskQueue) {
				while (pool.taskQueue.isEmpty() || pool.paused) {
					try {
						pool.taskQueue.wait(pool.options.getWaitTimeout());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				idle = false;
				// enqueue adds at the tail and this takes from the tail, so the newest task runs
				// first; a retried task goes to the head and runs last.
				currentTask = pool.taskQueue.removeLast();
			}
			if (null != currentTask && !currentTask.isCompleted()) {
				synchronized (pool.runningTasks) {
					pool.runningTasks.add(currentTask);
				}

				try {
					// A false return is treated as failure, and the task is requeued only when
					// retry on failure is enabled.
					retry = currentTask.execute();

					synchronized (pool.runningTasks) {
						pool.runningTasks.remove(currentTask);
					}

					if (!retry && pool.options.isRetryOnFailure()) {
						synchronized (pool.taskQueue) {
							pool.taskQueue.addFirst(currentTask);
						}
					}
				} catch (Exception ex) {
					Log.i("LXF", "<<---------exception---------->>"
							+ ex.getMessage());
				}
			}
		}
	}
}
