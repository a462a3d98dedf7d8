/*
 * Delayed update step: marks the RequiredView as chosen for update, then posts ResultWrapper code
 * 7.
 */
package com.tv.tvbestapps.view;

import de.greenrobot.event.EventBus;

import com.tv.tvbestapps.bean.ResultWrapper;

class UpdateRunnable implements Runnable {

	final UpdateClickListener listener;

	UpdateRunnable(UpdateClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// Set before the post, so the flag is already true when the code 7 event goes out.
		listener.layout.update = true;
		EventBus.getDefault().post(new ResultWrapper(7));
	}
}
