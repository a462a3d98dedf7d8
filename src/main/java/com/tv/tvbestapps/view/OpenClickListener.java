package com.tv.tvbestapps.view;

import android.view.View;

import a.a.a.c_2;

import com.tv.tvbestapps.bean.ResultWrapper;

class OpenClickListener implements View.OnClickListener {

	final RequiredView layout;

	OpenClickListener(RequiredView view) {
		this.layout = view;
	}

	@Override
	public void onClick(View v) {
		c_2.a().c(new ResultWrapper(4));
		layout.runButton.postDelayed(new OpenRunnable(this), 100);
	}

}
