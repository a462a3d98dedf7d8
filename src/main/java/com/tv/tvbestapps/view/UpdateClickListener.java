package com.tv.tvbestapps.view;

import android.view.View;

import a.a.a.c_2;

import com.tv.tvbestapps.bean.ResultWrapper;

class UpdateClickListener implements View.OnClickListener {

	final RequiredView layout;

	UpdateClickListener(RequiredView view) {
		this.layout = view;
	}

	@Override
	public void onClick(View v) {
		c_2.a().c(new ResultWrapper(4));
		layout.updateButton.postDelayed(new UpdateRunnable(this), 100);
	}
}
