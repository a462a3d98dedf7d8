/*
 * Wraps the Universal Image Loader engine behind a lazily created singleton, so every display call
 * uses one fixed set of display options. init must run once first: it configures the engine
 * through ImageLoaderInit and builds the options. Until then display does nothing, and it also
 * skips empty URLs and null views.
 */
package com.dalsaria.www.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 基础类库代码,基础图片加载<br>
 *              改类所有图片加载显示{@code display}的规格保持固定，{@link #display(String, ImageView)}<br>
 *              <p>
 *              {@code ImageLoader.getInstance().init(context);} 初始化引擎
 */
public final class ImageLoader {

	private static ImageLoader instance;

	private DisplayImageOptions displayOptions;// 图片显示时，设置缓存参数

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 引擎相关的初始化操作
	 * 
	 * @param context
	 *            获取引擎配置参数
	 */
	public void init(Context context) {
		ImageLoaderInit.init(context);// 初始化引擎相关配置
		// Images are cached both in memory and on disk, decoded as RGB_565 at two bytes per pixel,
		// and subsampled by powers of two to keep bitmaps small.
		displayOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(false)
						.displayer(new SimpleBitmapDisplayer())// 图片显示策略
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 图片按照2的次幂进行采样
						.build();
	}

	/**
	 * 加载资源图片到UI 警告：此方法应在ui线程中运行
	 * 
	 * @param url
	 *            图片地址
	 * @param imageView
	 *            图片显示的View
	 */
	public synchronized void display(String url, ImageView imageView) {
		// The check is on the engine's state, so a call made before init is dropped instead of
		// failing.
		if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			if (!TextUtils.isEmpty(url) && null != imageView)
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
		}
	}

}
