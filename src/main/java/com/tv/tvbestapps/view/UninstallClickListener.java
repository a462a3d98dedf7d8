/*
 * Handler for the uninstall button of RequiredView. It posts ResultWrapper code 4 right away, then
 * runs UninstallRunnable 100 ms later on the button's queue.
 */
package com.tv.tvbestapps.view;

import android.view.View;

import de.greenrobot.event.EventBus;

import com.tv.tvbestapps.bean.ResultWrapper;

class UninstallClickListener implements View.OnClickListener {

	final RequiredView layout;

	UninstallClickListener(RequiredView view) {
		this.layout = view;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new ResultWrapper(4));
		layout.uninstallButton.postDelayed(new UninstallRunnable(this), 100);
	}
}
