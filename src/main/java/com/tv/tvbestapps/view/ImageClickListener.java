/*
 * Click handler for one screenshot tile in the detail dialog. It posts ResultWrapper code 8
 * carrying the whole URL list together with this tile's index.
 */
package com.tv.tvbestapps.view;

import android.view.View;

import de.greenrobot.event.EventBus;

import com.tv.tvbestapps.bean.IndexedArray;
import com.tv.tvbestapps.bean.ResultWrapper;

class ImageClickListener implements View.OnClickListener {

	final RecommendDetailDialog dialog;
	private final String[] urls;
	private final int index;

	ImageClickListener(RecommendDetailDialog dialog, String[] urls, int index) {
		this.dialog = dialog;
		this.urls = urls;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new ResultWrapper(8, new IndexedArray(urls, index)));
	}

}
