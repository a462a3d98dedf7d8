package com.tv.tvbestapps.view;

import android.view.View;

import a.a.a.c_2;

import com.tv.tvbestapps.bean.ResultWrapper;

class UninstallClickListener implements View.OnClickListener {

	final RequiredView layout;

	UninstallClickListener(RequiredView view) {
		this.layout = view;
	}

	@Override
	public void onClick(View v) {
		c_2.a().c(new ResultWrapper(4));
		layout.uninstallButton.postDelayed(new UninstallRunnable(this), 100);
	}
}
