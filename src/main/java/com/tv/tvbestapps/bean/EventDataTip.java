/*
 * Pairs an icon with a display name. Both are set once in the constructor and never changed.
 */
package com.tv.tvbestapps.bean;

import android.graphics.drawable.Drawable;

public class EventDataTip {
	private Drawable icon;
	private String name;

	public EventDataTip(Drawable icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}
}
