/*
 * Runs one network request as a shared-pool task and reports each outcome through overridable
 * callbacks on the main thread. submit asks shouldRequest whether to fetch, then queues the task.
 * On a pool worker, execute first offers any cached result for validation. It then reports an
 * empty outcome when offline, or fetches a response and hands it to ResultRunnable. The runnables
 * read and write hasResult, lastResponse, message and statusCode directly on the request.
 */
package com.dalsaria.www.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalsaria.www.request.callback.RequestCallback;
import com.dalsaria.www.task.BaseTask;
import com.dalsaria.www.data.config.AppConfig;
import com.dalsaria.www.http.model.DataLoader;
import com.dalsaria.www.http.model.DataBean;

public abstract class BaseRequest<T extends DataBean> extends BaseTask implements RequestCallback<T> {
	/**
	 * Set when cached data exists, then replaced by isValid on the main thread. While true,
	 * ResultRunnable suppresses onError and onFailure, and EmptyResultRunnable suppresses onEmpty.
	 */
	boolean hasResult = false;
	protected Context context;
	private Handler mainHandler;
	DataLoader<T> lastResponse = null;
	String message;
	int statusCode;

	public BaseRequest(Context mContext) {
		this.context = mContext;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void onStart() {
	}

	/**
	 * Returns false by default, so cached data counts as a result only when a subclass accepts it.
	 */
	public boolean isValid(T data) {
		return false;
	}

	public void onFinish() {
	}

	public void onSkipped() {
	}

	public void onEmpty() {
	}

	public void onError(int errorCode, String msg) {
	}

	public void onFailure(int errorCode, String msg) {
	}

	/**
	 * Null by default, meaning no cached data is offered.
	 */
	public T getCachedResult() {
		return null;
	}

	/**
	 * Runs the callback inline when already on the main thread; otherwise it posts it. Posts from
	 * one worker reach the main looper in the order they were made.
	 */
	private void runOnMainThread(Runnable runnable) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mainHandler.post(runnable);
		} else {
			runnable.run();
		}
	}

	public boolean shouldRequest() {
		return true;
	}

	/**
	 * Always returns true, so the pool never requeues this task even if retry on failure is
	 * enabled.
	 */
	public final boolean execute() {
		try {
			//先取出缓存中可能存在的数据
			if (!completed) {
				T data = getCachedResult();
				if (null != data) {
					hasResult = true;
					// Posted before any outcome runnable, so hasResult reflects isValid by the
					// time onEmpty, onError or onFailure is considered.
					runOnMainThread(new ValidationRunnable(this, data));
				}
			}

			// When offline, finish marks the task completed and removes it from the pool queue
			// before onEmpty is posted.
			if (!isNetworkAvailable()) {
				finish();
				runOnMainThread(new EmptyResultRunnable(this));
			} else {
				if (!completed) {
					// Runs on the pool thread, so fetchResponse may block without stalling the UI.
					DataLoader<T> response = fetchResponse();
					lastResponse = response;

					if(null != response){
						String[] parts = response.getParts();
						if(null != parts && parts.length == 3){
							String bytesStr = parts[2];

							if(!TextUtils.isEmpty(bytesStr)){
								try{
									int totalBytes = Integer.parseInt(bytesStr);

									int maxBytes = (int) (AppConfig.getInstance().getTimeoutSeconds() * 1000.0);

									if(totalBytes > maxBytes){
										runOnMainThread(new Runnable() {
											public void run() {
												onFinish();
											}
										});
									}
								}catch(NumberFormatException e){
									e.printStackTrace();
								}
							}
						}
					}

					// completed is checked again because finish may have been called during the
					// fetch; in that case no result is delivered.
					if (!completed) {
						runOnMainThread(new ResultRunnable(this, response));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception from the cache, fetch or parsing steps ends up here and is reported
			// through ErrorRunnable.
			runOnMainThread(new ErrorRunnable(this));
		}

		return true;
	}

	public final void submit() {
		// When shouldRequest returns false the task is marked completed. It is still queued, but a
		// worker that dequeues it skips execute.
		completed = !shouldRequest();
		if (completed) {
			runOnMainThread(new StartRunnable(this));
		}
		threadPool.enqueue(this);
	}

	/**
	 * Returns false for a null context, no active network, or any exception while querying.
	 */
	public boolean isNetworkAvailable() {
		if (context == null)
			return false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable())
				return true;
			else
				return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
