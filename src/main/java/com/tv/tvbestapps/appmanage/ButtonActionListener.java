/*
 * Callback through which the click handlers tell the UI which ButtonAction a click resolved to.
 */
package com.tv.tvbestapps.appmanage;

public interface ButtonActionListener {

	public abstract void onAction(ButtonAction action);

}
