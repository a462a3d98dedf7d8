package com.tv.tvbestapps;

/**
 * 自定义控件的属性数组，由res/values/attrs.xml生成。
 * The views read each attribute through its index name in R.styleable.
 */
public class AttrIds {
	public static final int[] DalsariaRelativeLayoutAsScroll = R.styleable.DalsariaRelativeLayoutAsScroll;
	public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
}
