package com.dalsaria.www.image;

import android.os.Environment;

/**
 * 硬盘缓存路径
 */
public class ImageCachePaths {

	// 存储卡（外存）
	public static final String externalStorageDir = Environment
			.getExternalStorageDirectory().getPath();
	
	// 图片缓存目录
	public static String picCacheDir = externalStorageDir
			+ "/bestapps/cache/pics/";
}
