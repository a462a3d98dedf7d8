/*
 * Full-screen overlay for an installed app, offering update, open and uninstall buttons. The
 * constructor records the screen size, and the first onMeasure inflates and lays out the content.
 * setData must therefore be called before the first measure, since data is read there. Each
 * button's listener posts ResultWrapper code 4 and runs its action 100 ms later through a runnable
 * that reads this view's fields. The update button is shown only when the installed version is
 * below the data's appcode.
 */
package com.tv.tvbestapps.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.www.image.ImageLoader;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.appmanage.LayoutUtil;
import com.tv.tvbestapps.appmanage.PackageUtils;
import com.tv.tvbestapps.bean.RequiredData;

public class RequiredView extends RelativeLayout {
	/**
	 * 构造
	 * 
	 * @param context
	 */
	public RequiredView(Context context) {
		super(context);
		// The screen size is captured once here and used as the measured size on every pass.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Limits the layout build in onMeasure to the first measure pass.
	 */
	private boolean needsInit = true;

	private ImageView iconView;
	private TextView titleView;
	private LinearLayout buttonsLayout;
	/**
	 * Package-visible so the click listeners and runnables can post on the buttons and read data.
	 */
	Button updateButton, runButton, uninstallButton;
	RequiredData data;
	/**
	 * Set to true by UpdateRunnable when update is chosen, and read through isUpdate.
	 */
	boolean update;

	@SuppressWarnings("unchecked")
	private <T> T findView(View rootView, int id) {
		return (T) rootView.findViewById(id);
	}

	public boolean isUpdate() {
		return update;
	}

	private final int screenWidth, screenHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Makes the view fill the screen whatever measure specs the parent passes.
		setMeasuredDimension(screenWidth, screenHeight);
		if (needsInit) {
			needsInit = false;
			View rootView = LayoutInflater.from(getContext()).inflate(R.layout.required_run_uninstall, null);
			addView(rootView);

			// 推荐图片
			iconView = findView(rootView, R.id.iv_icon);
			LayoutUtil.setLayoutParams(iconView, 150, 150, 225, 84, 0, 0);

			// 标题
			titleView = findView(rootView, R.id.tv_title);
			LayoutUtil.setTextSizeScaled(titleView, 30);
			LayoutUtil.setLayoutParams(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					0, 254, 0, 0);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText(data.getApptitle());

			// 按钮
			buttonsLayout = findView(rootView, R.id.layout_btns);
			LayoutUtil.setLayoutParams(buttonsLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					0, 328, 0, 0);

			updateButton = findView(rootView, R.id.btn_update);
			runButton = findView(rootView, R.id.btn_run);
			uninstallButton = findView(rootView, R.id.btn_uninstall);
			// Integer.valueOf throws NumberFormatException for a non-numeric appcode. With an
			// update the box is 820 tall instead of 684, one 136 button height more, and its
			// fourth layout argument is 130 instead of 198, which is 68 less.
			if (PackageUtils.isVersionBelow(getContext(), data.getPackname(), Integer.valueOf(data.getAppcode()))) {
				LayoutUtil.setLayoutParams(rootView, 600, 820, 660, 130, 0, 0);
				LayoutUtil.setLayoutParams(updateButton, 320, 136, 0, 0, 0, 0);
				LayoutUtil.setTextSizeScaled(updateButton, 36);
				updateButton.setTextColor(Color.WHITE);
				updateButton.setText("更新");
				updateButton.setBackgroundResource(R.drawable.list_pop_but_back_selector);
				updateButton.setOnClickListener(new UpdateClickListener(this));
			} else {
				LayoutUtil.setLayoutParams(rootView, 600, 684, 660, 198, 0, 0);
				updateButton.setVisibility(View.GONE);
			}
			// Open and uninstall are always shown, at the same 320 by 136 size as update.
			LayoutUtil.setLayoutParams(runButton, 320, 136, 0, 0, 0, 0);
			LayoutUtil.setLayoutParams(uninstallButton, 320, 136, 0, 0, 0, 0);
			runButton.setTextColor(Color.WHITE);
			runButton.setText("打开");
			runButton.setBackgroundResource(R.drawable.list_pop_but_back_selector);
			LayoutUtil.setTextSizeScaled(runButton, 36);
			uninstallButton.setTextColor(Color.WHITE);
			uninstallButton.setText("卸载");
			uninstallButton.setBackgroundResource(R.drawable.list_pop_but_back_selector);
			LayoutUtil.setTextSizeScaled(uninstallButton, 36);
			runButton.setOnClickListener(new OpenClickListener(this));
			uninstallButton.setOnClickListener(new UninstallClickListener(this));

			// 数据填充
			if (data != null) {
				titleView.setText(data.getApptitle());
				ImageLoader.getInstance().display(data.getAppico(), iconView);
			}
		}
	}

	public void setData(RequiredData data) {
		this.data = data;
		invalidate();
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	/**
	 * 关闭显示本视图的菜单弹窗: 向弹窗根视图发返回键, 由PopupWindow自己关闭(并通知它的OnDismissListener)。
	 * 没有显示时不做任何事
	 */
	public void close() {
		if (isShown()) {
			getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}
}
