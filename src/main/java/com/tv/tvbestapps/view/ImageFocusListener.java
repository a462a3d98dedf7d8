/*
 * Shows the focused screenshot's position in the dialog's counter view and clears the counter when
 * focus leaves.
 */
package com.tv.tvbestapps.view;

import android.view.View;

class ImageFocusListener implements View.OnFocusChangeListener {

	final RecommendDetailDialog dialog;
	private final int index;
	private final String[] urls;

	ImageFocusListener(RecommendDetailDialog dialog, int index, String[] urls) {
		this.dialog = dialog;
		this.index = index;
		this.urls = urls;
	}

	@Override
	public void onFocusChange(View v, boolean focus) {
		if (focus) {
			// The count is shown 1-based: index 2 in a 5-image list shows "3/5".
			dialog.imageCountView.setText((index + 1) + "/" + urls.length);
		} else
			dialog.imageCountView.setText("");
	}

}
