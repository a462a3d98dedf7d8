package com.tv.tvbestapps;

/**
 * 自定义控件的属性数组，由res/values/attrs.xml生成。
 * The views read these by index, so the order declared in attrs.xml is the index order.
 */
public class AttrIds {
	public static final int[] DalsariaRelativeLayoutAsScroll = R.styleable.DalsariaRelativeLayoutAsScroll;
	public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
}
