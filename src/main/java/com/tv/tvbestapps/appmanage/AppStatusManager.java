/*
 * Works out one AppStatus for an app from the system install check and the downloader database,
 * and turns download-button clicks into downloader calls and ButtonAction callbacks. Both click
 * handlers pass a shared debounce, call getAppStatus, then switch on the result. doAction decides
 * whether the downloader or installer is actually called, while the listener is told the action
 * either way. getAppStatus also changes data: it deletes the download entry for an errored
 * download, and for a completed one whose file is missing or short, then reports idle. INSTANCE
 * holds lastClickTime, so every caller of getInstance shares the debounce.
 */
package com.tv.tvbestapps.appmanage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.dangbeimarket.downloader.DownloadConfig;
import com.dangbeimarket.downloader.DownloadManager;
import com.dangbeimarket.downloader.db.DBController;
import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.tv.tvbestapps.TVApplication;

import java.io.File;
import java.util.List;

public class AppStatusManager {

	/**
	 * Clicks less than 350 ms after the last accepted click are dropped.
	 */
	private final long clickIntervalMillis = 350; // 单次点击间隔的最小时间
	/**
	 * Updated only on accepted clicks, so clicks at 0, 200, 400 and 600 ms accept the ones at 0
	 * and 400 and drop the others.
	 */
	private long lastClickTime;
	private static final AppStatusManager INSTANCE = new AppStatusManager();

	public AppStatusManager() {

	}

	/**
	 * Download entries are keyed by the app id as a decimal string, so 42 becomes "42".
	 */
	private DownloadEntry queryEntry(int appId) {
		return DownloadManager.getInstance(TVApplication.getInstance())
				.queryDownloadEntry("" + appId);
	}

	public static AppStatusManager getInstance() {
		return INSTANCE;
	}

	private boolean isClickAllowed() {
		long timeMillis = System.currentTimeMillis();

		if (timeMillis - lastClickTime < clickIntervalMillis) {
			return false;
		} else {
			lastClickTime = timeMillis;
		}

		return true;
	}

	/**
	 * 获取应用的当前状态
	 * 
	 * @param packageName
	 * @return
	 */
	public AppStatus getAppStatus(Activity activity, String packageName,
			int appId) {
		// A null package or an app id of 0 returns unknown without reading the database.
		AppStatus res = AppStatus.AppStatus_unknow;
		if (packageName == null || appId == 0)
			return res;
		// An installed package wins over any download state, so a paused or finished download of
		// an installed app still reports installed.
		if (!isInstalled(packageName)) {
			// 使用数据API获取最新状态
			DownloadStatus curDownloadStatus = DBController.getInstance(
					activity).findState(appId + "");
			System.out.println("curDownloadStatus ==" + curDownloadStatus);
			// A state with no case below leaves res at unknown.
			switch (curDownloadStatus) {
			case idle:

				res = AppStatus.AppStatus_downloadTask_idle;
				break;
			case waiting:
				res = AppStatus.AppStatus_downloadTask_wait;
				break;
			case connecting:
				res = AppStatus.AppStatus_downloadTask_connecting;
				break;
			case downloading:
				res = AppStatus.AppStatus_downloadTask_downloading;
				break;
			case paused:
				res = AppStatus.AppStatus_downloadTask_pause;
				break;
			case pauseding:
				res = AppStatus.AppStatus_downloadTask_pauseing;
				break;
			case resumed:
				res = AppStatus.AppStatus_downloadTask_resume;
				break;
			case cancelled:
				res = AppStatus.AppStatus_downloadTask_cancel;
				break;
			// A completed download counts only if its file exists with exactly totalLength bytes.
			// For example, 10485760 bytes on disk against a total of 10485760 gives downloaded,
			// while 10000000 bytes deletes the entry and gives idle.
			case completed:// 如果完成了，要检查一下本地安装包是否存在下载地址为准
				DownloadEntry entity = DownloadManager.getInstance(activity)
						.queryDownloadEntry("" + appId);
				boolean fileComplete = false;
				// With no entry, fileComplete stays false, so the record is deleted as well.
				if (entity != null) {
					File f = DownloadConfig.getConfig().getDownloadFile(
							entity.url, activity);
					System.out.println(" File recode ==" + f.getPath());
					System.out.println(" f.exists() ==" + f.exists());
					System.out.println(" f.length()==" + f.length());
					System.out.println(" entity.totalLength==" + entity.totalLength);
					fileComplete = (f.exists() && f.length() == entity.totalLength);
				}
				if (fileComplete) {
					res = AppStatus.AppStatus_downloadTask_downloaded;
				} else {
					// 清楚数据
					DownloadManager.getInstance(TVApplication.getInstance())
							.deleteDownloadEntry(true, appId + "");
					System.out.println(" delete recode ");
					res = AppStatus.AppStatus_downloadTask_idle;
				}
				;
				break;
			case error:
				// An errored download is cleared with the same delete call, so the button goes
				// back to a fresh start.
				DownloadManager.getInstance(TVApplication.getInstance())
						.deleteDownloadEntry(true, appId + "");
				res = AppStatus.AppStatus_downloadTask_idle;
				System.out.println(" error    error  error error");
				break;
			}
		} else {
			res = AppStatus.AppStatus_installed;
		}
		return res;
	}

	/**
	 * Uses the package's launch intent when there is one. Otherwise it starts the first activity
	 * in that package that handles MAIN with the HOME category, and does nothing if neither
	 * exists.
	 */
	public void launchApp(Activity activity, String packageName) {
		String className = null;
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (intent != null) {
			activity.startActivity(intent);
		} else {
			// force
			PackageInfo packageinfo = null;
			try {
				packageinfo = activity.getPackageManager().getPackageInfo(
						packageName, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A failed lookup is printed and leaves packageinfo null, which ends the method here.
			if (packageinfo == null) {
				return;
			}
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_HOME);
			resolveIntent.setPackage(packageinfo.packageName);

			List<ResolveInfo> resolveinfoList = activity.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);

			// Only the first match is started, in the order queryIntentActivities returns.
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
					activity.startActivity(launchIntent);
				}
			}
		}

	}

	/**
	 * 处理下载按钮点击事件。
	 * 
	 * @param activity
	 * @param packageName
	 * @param appId
	 * @param listener
	 */
	public void handleDownloadClick(Activity activity, String packageName,
			int appId, ButtonActionListener listener, boolean doAction,
			boolean checkInstall, boolean isUpdate) {
		// A dropped click returns before the status lookup, so no callback fires.
		if (!isClickAllowed())
			return;
		// This lookup may delete stale download records before the switch runs.
		AppStatus status = getAppStatus(activity, packageName, appId);

		switch (status) {
		// Unknown, both need states, cancel and idle all fall through to a start; no downloader
		// call is made, so starting is left to the listener.
		case AppStatus_unknow:
		case AppStatus_need_download:
		case AppStatus_need_update:

		case AppStatus_downloadTask_cancel:
		case AppStatus_downloadTask_idle:
			// 开始下载
			if (listener != null)
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doStart);
			break;
		case AppStatus_installed:
			// isUpdate turns a click on an installed app into a start action instead of pause or
			// resume.
			if (isUpdate) {
				if (listener != null)
					listener.onAction(ButtonAction.Action_downloadButton_onclick_doStart);
				break;
			}
			// With checkInstall the click pauses any entry for this id and reports pause; without
			// it, the click resumes the entry and reports resume.
			if (checkInstall) {// 已安装状态下点击是暂停，同时触发了listener，通知UI暂停
				DownloadEntry entity = null;
				if (doAction) {
					entity = queryEntry(appId);
					if (entity != null)
						DownloadManager.getInstance(TVApplication.getInstance()).pause(
								entity);
				}
				if (listener != null)

					listener.onAction(ButtonAction.Action_downloadButton_onclick_doPuase);
			} else {
				// 恢复下载
				DownloadEntry entity = null;
				if (doAction) {
					entity = queryEntry(appId);
					if (entity != null)
						DownloadManager.getInstance(TVApplication.getInstance()).resume(
								entity);
				}
				if (listener != null)
					listener.onAction(ButtonAction.Action_downloadButton_onclick_doResume);

			}
			break;

		// Install goes through InstallManager with the stored entry; if there is no entry, the
		// listener is still told install.
		case AppStatus_downloadTask_downloaded: {
			if (doAction) {
				DownloadEntry entity = queryEntry(appId);

				if (entity != null) {
					// 如果已经下载了，不需要重新下载,直接弹出安装
					InstallManager.install(activity, entity);
				}
			}

			if (listener != null)
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doInstall);
			break;
		}

		case AppStatus_downloadTask_pause: {// 恢复下载
			DownloadEntry entity = null;
			if (doAction) {
				entity = queryEntry(appId);
				if (entity != null)
					DownloadManager.getInstance(TVApplication.getInstance()).resume(
							entity);
			}
			if (listener != null)

				listener.onAction(ButtonAction.Action_downloadButton_onclick_doResume);

			break;
		}
		case AppStatus_downloadTask_resume:
			if (doAction) {
				DownloadEntry entity = queryEntry(appId);
				if (entity != null)
					DownloadManager.getInstance(TVApplication.getInstance()).pause(
							entity);
			}
			if (listener != null)
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doPuase);
			break;
		case AppStatus_downloadTask_wait: {
			if (doAction) {

				DownloadEntry entity = queryEntry(appId);
				if (entity != null)// 暂停
					DownloadManager.getInstance(TVApplication.getInstance()).pause(
							entity);
			}
			if (listener != null)
				// 暂停
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doPuase);
			break;
		}
		case AppStatus_downloadTask_downloading: {
			DownloadEntry entity = queryEntry(appId);
			// 即将完成时不响应点击
			if (entity != null && entity.progress > 99 && entity.progress < 100)
				return;
			if (doAction) {
				if (entity != null)
					DownloadManager.getInstance(TVApplication.getInstance()).pause(
							entity);
			}
			if (listener != null)
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doPuase);
			break;
		}
		// Connecting and pauseing have no case, so clicks in those states do nothing.
		default:
			break;
		}
	}

	/**
	 * 处理下载按钮点击事件。
	 * 
	 * @param activity
	 * @param packageName
	 * @param appId
	 * @param listener
	 */
	public void handleDownloadClickWithRun(Activity activity,
			String packageName, int appId, ButtonActionListener listener,
			boolean doAction, boolean checkInstall, boolean isUpdate,
			boolean run) {
		// Same flow as handleDownloadClick except for the installed state, which can launch the
		// app or toggle its download.
		if (!isClickAllowed())
			return;
		AppStatus status = getAppStatus(activity, packageName, appId);

		switch (status) {
		case AppStatus_unknow:
		case AppStatus_need_download:
		case AppStatus_need_update:

		case AppStatus_downloadTask_cancel:
		case AppStatus_downloadTask_idle:
			// 开始下载
			if (listener != null)
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doStart);
			break;
		case AppStatus_installed:
			// run makes a click on an installed app report start, as isUpdate does in
			// handleDownloadClick.
			if (run) {
				if (listener != null)
					listener.onAction(ButtonAction.Action_downloadButton_onclick_doStart);
				break;
			}

			// Toggles by the entry's own status: waiting, downloading and resumed pause, paused
			// resumes, and other states are left alone. This branch makes no listener callback.
			if (checkInstall) {// 已安装状态下点击时切换下载任务的暂停/恢复
				if (doAction) {

					DownloadEntry entity = queryEntry(appId);
					if (entity != null) {
						switch (entity.status) {
						case waiting:
						case downloading:
						case resumed:
							DownloadManager.getInstance(TVApplication.getInstance()).pause(
									entity);
							break;
						case paused:
							DownloadManager.getInstance(TVApplication.getInstance()).resume(
									entity);
							break;
						default:
							break;

						}
					}
				}

			} else {
				// Without checkInstall the installed app is launched and the listener gets runApp.
				if (doAction) {
					launchApp(activity, packageName);
				}
				if (listener != null)
					listener.onAction(ButtonAction.Action_downloadButton_onclick_runApp);

			}
			break;
		case AppStatus_downloadTask_downloaded: {
			if (doAction) {
				DownloadEntry entity = queryEntry(appId);

				if (entity != null) {
					// 如果已经下载了，不需要重新下载,直接弹出安装
					InstallManager.install(activity, entity);
				}
			}

			if (listener != null)

				listener.onAction(ButtonAction.Action_downloadButton_onclick_doInstall);
			break;
		}

		case AppStatus_downloadTask_pause: {// 恢复下载
			DownloadEntry entity = null;
			if (doAction) {

				entity = queryEntry(appId);
				if (entity != null)
					DownloadManager.getInstance(TVApplication.getInstance()).resume(
							entity);
			}
			if (listener != null)
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doResume);
			break;
		}
		case AppStatus_downloadTask_resume:
			if (doAction) {
				DownloadEntry entity = queryEntry(appId);
				if (entity != null)
					DownloadManager.getInstance(TVApplication.getInstance()).pause(
							entity);
			}
			if (listener != null)
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doPuase);
			break;
		case AppStatus_downloadTask_wait: {
			// 暂停

			if (doAction) {
				DownloadEntry entity = queryEntry(appId);
				if (entity != null) {
					DownloadManager.getInstance(TVApplication.getInstance()).pause(
							entity);
				}
			}
			if (listener != null)
				// 暂停
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doPuase);
			break;
		}
		case AppStatus_downloadTask_downloading: {

			DownloadEntry entity = queryEntry(appId);
			// 即将完成时不响应点击
			if (entity != null && entity.progress > 99 && entity.progress < 100)
				return;
			if (doAction) {
				if (entity != null)
					DownloadManager.getInstance(TVApplication.getInstance()).pause(
							entity);
			}
			if (listener != null)
				listener.onAction(ButtonAction.Action_downloadButton_onclick_doPuase);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A null name short-circuits to false; AppChecker also rejects empty names.
	 */
	public boolean isInstalled(String packageName) {
		return packageName != null ? AppChecker.isPackageInstalled(packageName)
				: false;
	}

}
