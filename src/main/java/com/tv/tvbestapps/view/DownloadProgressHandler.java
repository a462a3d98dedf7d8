/*
 * Turns progress messages from DownloadTask into the dialog's progress fraction and the button's
 * progress bar, and closes the dialog on completion.
 */
package com.tv.tvbestapps.view;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {

	final RecommendDetailDialog dialog;

	DownloadProgressHandler(RecommendDetailDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// fileSize is positive here because DownloadTask returns before sending when the content
		// length is zero or less; 512 of 2048 bytes gives progress 0.25.
		float size = msg.getData().getInt("size");
		float fileSize = msg.getData().getInt("fileSize");
		dialog.progress = size / fileSize;
		dialog.downloadButton.setProgress(dialog.progress);
		// Only an exact 1, where the downloaded sum equals fileSize, dismisses.
		if (dialog.progress == 1) {
			dialog.dismiss();
		}
	}
}
