/*
 * Static PackageManager helpers for any Context: an install check, a version comparison, app
 * launch with a home-activity fallback, and package info lookup. getVersionCode builds on
 * getPackageInfo, and isVersionBelow builds on getVersionCode. Along that chain a null PackageInfo
 * becomes -1, which stands for not installed.
 */
package com.tv.tvbestapps.appmanage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageUtils {

	/**
	 * 判断是否已安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalled(final Context context,
			final String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, whereas
			// AppChecker uses GET_META_DATA.
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 判断已安装的应用版本是否早于某个版本号
	 * 
	 * @param context
	 * @param packageName
	 * @param version
	 * @return
	 */
	public static boolean isVersionBelow(final Context context,
			final String packageName, final int version) {
		int versionCode = getVersionCode(context, packageName);
		// A missing package gives false rather than counting as older. An installed version 12
		// against 15 gives true, and 15 against 15 gives false.
		return versionCode == -1 ? false : versionCode < version;
	}

	/**
	 * 启动应用
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void launchApp(final Context context, final String packageName) {
		// Same launch logic as AppStatusManager.launchApp, but it accepts any Context.
		String className = null;
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		} else {
			// force
			PackageInfo packageinfo = null;
			try {
				packageinfo = context.getPackageManager().getPackageInfo(
						packageName, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A lookup failure is printed and ends the method here without launching anything.
			if (packageinfo == null) {
				return;
			}
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_HOME);
			resolveIntent.setPackage(packageinfo.packageName);

			List<ResolveInfo> resolveinfoList = context.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);

			if (resolveinfoList.size() > 0) {
				ResolveInfo resolveinfo = resolveinfoList.iterator().next();
				if (resolveinfo != null) {
					String activityPackage = resolveinfo.activityInfo.packageName;
					className = resolveinfo.activityInfo.name;
					Intent launchIntent = new Intent(Intent.ACTION_MAIN);
					launchIntent.addCategory(Intent.CATEGORY_HOME);
					ComponentName cn = new ComponentName(activityPackage,
							className);
					launchIntent.setComponent(cn);
					context.startActivity(launchIntent);
				}
			}
		}
	}

	/**
	 * 获取已安装的应用信息
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context,
			final String packageName) {
		if (packageName == null || "".equals(packageName))
			return null;
		// Lookup errors are swallowed, so a missing package and a failed lookup both return null.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName,
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
		}
		return packageInfo;
	}

	/**
	 * 获取已安装版本号
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int getVersionCode(final Context context,
			final String packageName) {
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		// -1 marks a package with no info; isVersionBelow relies on this value.
		return packageInfo != null ? packageInfo.versionCode : -1;
	}

}
