/*
 * Callback that DownloadTask passes with its download-count post after a finished download.
 */
package com.tv.tvbestapps.view;

import com.tv.tvbestapps.net.Callback;

class DownloadCountCallback implements Callback {

	final DownloadTask task;

	DownloadCountCallback(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onResult(Object resultData) {
	}

}
