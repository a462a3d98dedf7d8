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
		float fs = (float) msg.getData().getInt("size");
		float fileSize = (float) msg.getData().getInt("fileSize");
		int position = msg.getData().getInt("position");
		dialog.progress = fs / fileSize;
		dialog.downloadButton.setProgress(dialog.progress);
		if (dialog.progress == 1) {
			dialog.dismiss();
		}
	}
}
