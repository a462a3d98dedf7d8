package com.tv.tvbestapps.view;

import a.a.a.c_2;

import com.tv.tvbestapps.bean.ResultWrapper;

class UpdateRunnable implements Runnable {

	final UpdateClickListener listener;

	UpdateRunnable(UpdateClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.layout.update = true;
		c_2.a().c(new ResultWrapper(7));
	}
}
