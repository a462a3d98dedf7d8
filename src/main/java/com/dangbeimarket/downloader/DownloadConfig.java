/*
 * Stateless singleton that DownloadManager uses to resolve the file for a URL, so deleting and
 * downloading reach the same path.
 */
package com.dangbeimarket.downloader;

import android.content.Context;

import com.tv.tvbestapps.install.InstallConfig;

import java.io.File;

/**
 * 下载文件的存放位置: 安装包目录 InstallConfig.apkDir, 未设置时用缓存目录; 文件名取 URL 的最后一段。
 */
public class DownloadConfig {

	private static final DownloadConfig config = new DownloadConfig();

	private DownloadConfig() {
	}

	public static DownloadConfig getConfig() {
		return config;
	}

	public File getDownloadFile(String url, Context context) {
		File dir = InstallConfig.apkDir != null ? new File(InstallConfig.apkDir) : context.getCacheDir();
		// For example, ".../apps/tv.apk" gives "tv.apk". A URL without "/" keeps its whole text,
		// because lastIndexOf returns -1 and substring then starts at 0.
		return new File(dir, url.substring(url.lastIndexOf("/") + 1));
	}
}
