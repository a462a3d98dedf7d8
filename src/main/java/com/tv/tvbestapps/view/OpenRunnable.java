/*
 * Delayed launch step for OpenClickListener. It reads the package name from the RequiredView's
 * data only when it runs, so data must still be set then.
 */
package com.tv.tvbestapps.view;

import com.tv.tvbestapps.appmanage.PackageUtils;

class OpenRunnable implements Runnable {

	final OpenClickListener listener;

	OpenRunnable(OpenClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		PackageUtils.launchApp(listener.layout.getContext(), listener.layout.data.getPackname());
	}
}
