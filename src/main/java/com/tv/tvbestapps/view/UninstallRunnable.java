/*
 * Delayed uninstall step: asks AppActions to delete the package named in the RequiredView's data.
 */
package com.tv.tvbestapps.view;

import com.tv.tvbestapps.appmanage.AppActions;

class UninstallRunnable implements Runnable {

	final UninstallClickListener listener;

	UninstallRunnable(UninstallClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		AppActions.deleteApp(listener.layout.getContext(), listener.layout.data.getPackname());
	}
}
