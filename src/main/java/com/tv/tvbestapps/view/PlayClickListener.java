/*
 * Click handler for the video tile in the detail dialog. It starts VideoActivity from the dialog's
 * context and passes the detail's vod value under the "path" extra.
 */
package com.tv.tvbestapps.view;

import android.content.Intent;
import android.view.View;

import com.tv.tvbestapps.ui.VideoActivity;

class PlayClickListener implements View.OnClickListener {

	final RecommendDetailDialog dialog;

	PlayClickListener(RecommendDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(dialog.getContext(), VideoActivity.class);
		intent.putExtra("path", dialog.detail.getVod());
		dialog.getContext().startActivity(intent);
	}
}
