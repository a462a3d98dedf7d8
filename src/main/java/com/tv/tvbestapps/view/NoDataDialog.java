/*
 * Translucent dialog telling the user that network data could not be fetched and that the
 * connection should be checked. onCreate inflates the no_data layout and sizes it through
 * LayoutUtil to 800 by 180 with padding 30, 0, 0, 0. It also sets a white message at scaled size
 * 48. Pressing the D-pad center key dismisses it, and other keys go to the default Dialog
 * handling.
 */
package com.tv.tvbestapps.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tv.tvbestapps.R;
import com.tv.tvbestapps.appmanage.LayoutUtil;

public class NoDataDialog extends Dialog {

	public NoDataDialog(Context context) {
		super(context, R.style.Theme_BackgroundTranslucent);
	}

	private TextView messageView;

	/**
	 * Unchecked cast to the caller's variable type; a view of the wrong type fails with
	 * ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	private <T> T findView(View rootView, int id) {
		return (T) rootView.findViewById(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.no_data, null);
		setContentView(rootView);
		
		rootView.setBackgroundResource(R.drawable.nec_home_bg);
		LayoutUtil.setLayoutParams(rootView, 800, 180, 0, 0, 0, 0);
		LayoutUtil.setPadding(rootView, 30, 0, 0, 0);

		messageView = findView(rootView, R.id.tv_nodata);
		messageView.setTextColor(Color.WHITE);
		LayoutUtil.setTextSizeScaled(messageView, 48);
		messageView.setText("获取网络数据失败, 请检查网络连接");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
