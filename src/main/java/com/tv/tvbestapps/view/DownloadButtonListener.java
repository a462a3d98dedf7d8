/*
 * Runs the detail dialog's download button as a small state machine keyed on the button's current
 * text, compared against dialog.buttonLabels. Index 0 (download now) and index 3 (has update) both
 * switch the text to index 1 and start downloadApk. Index 1 ignores repeat presses, and index 2
 * launches the installed package and closes the dialog. Text that matches no label does nothing.
 */
package com.tv.tvbestapps.view;

import android.text.TextUtils;
import android.view.View;

import com.tv.tvbestapps.appmanage.PackageUtils;

class DownloadButtonListener implements View.OnClickListener {

	final RecommendDetailDialog dialog;

	DownloadButtonListener(RecommendDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.equals(dialog.downloadButton.getText().toString(), dialog.buttonLabels[0])) { // 当当前状态是立即下载时，立即变为下载中
			dialog.downloadButton.setText(dialog.buttonLabels[1]);
			dialog.downloadApk();
		} else if (TextUtils.equals(dialog.downloadButton.getText().toString(), dialog.buttonLabels[1])) { // 当前状态是下载中时不做任何变化
			return;
		} else if (TextUtils.equals(dialog.downloadButton.getText().toString(), dialog.buttonLabels[2])) { // 当前状态是打开时，执行打开程序
			PackageUtils.launchApp(dialog.getContext(), dialog.detail.getPackname());
			dialog.dismiss();
		} else if (TextUtils.equals(dialog.downloadButton.getText().toString(), dialog.buttonLabels[3])) { // 当前状态是有更新时，立即变为下载中
			dialog.downloadButton.setText(dialog.buttonLabels[1]);
			dialog.downloadApk();
		}
	}
}
