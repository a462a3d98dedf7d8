/*
 * Handler for the run button of RequiredView. It posts ResultWrapper code 4 at once, then launches
 * the app 100 ms later through OpenRunnable.
 */
package com.tv.tvbestapps.view;

import android.view.View;

import de.greenrobot.event.EventBus;

import com.tv.tvbestapps.bean.ResultWrapper;

class OpenClickListener implements View.OnClickListener {

	final RequiredView layout;

	OpenClickListener(RequiredView view) {
		this.layout = view;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new ResultWrapper(4));
		layout.runButton.postDelayed(new OpenRunnable(this), 100);
	}

}
