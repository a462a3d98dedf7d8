package com.dangbeimarket.downloader.notify;

import com.dangbeimarket.downloader.entities.DownloadEntry;

/**
 * 下载状态的观察者, 由 DownloadManager.addObserver 注册; notifyUpdate 在主线程调用。
 */
public abstract class DataWatcher {

	public abstract void notifyUpdate(DownloadEntry entry);
}
