/*
 * Reports whether a package is installed by asking the application's PackageManager for its info;
 * null, empty names and any lookup exception all count as not installed.
 */
package com.tv.tvbestapps.appmanage;

import android.content.pm.PackageManager;

import com.tv.tvbestapps.TVApplication;

public class AppChecker {

	private static AppChecker instance = null;

	/**
	 * 判断指定包名的应用，是否已安装。
	 * 
	 * @param packageName
	 * @return true:已安装；false:未安装。
	 */
	public static boolean isPackageInstalled(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			TVApplication.getInstance().getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

}
