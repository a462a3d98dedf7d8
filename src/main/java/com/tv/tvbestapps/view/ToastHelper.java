/*
 * Shows a centred, long-duration toast whose view is inflated from the toast_item layout, with the
 * given message in its toast_text view.
 */
package com.tv.tvbestapps.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.tvbestapps.R;

public class ToastHelper {

	private static View toastView;
	
	public static void show(Context context,String msg){
		// A new view is inflated on every call and overwrites the static field, so the field holds
		// only the most recent toast's view.
		toastView = LayoutInflater.from(context).inflate(R.layout.toast_item, null);
		TextView textView = toastView.findViewById(R.id.toast_text);
		textView.setText(msg);
		Toast toast = new Toast(context);
	    toast.setDuration(Toast.LENGTH_LONG);   //设置Toast显示时长
	    toast.setGravity(Gravity.CENTER, 0, 0);   //设置居中显示
	    toast.setView(toastView);     //填充自定义的Toast View
	    toast.show();     //弹出Toast
	}
	
}
