/*
 * Coordinates callers, worker threads and observers under a single lock. add, pause and resume
 * change records and start DownloadTask threads. The threads report back through onProgress and
 * onFinish, which are synchronized on the same instance. Records are cached in memory and backed
 * by DBController. Each change goes through update, which persists the row and posts a snapshot to
 * the main thread.
 */
package com.dangbeimarket.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dangbeimarket.downloader.db.DBController;
import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.dangbeimarket.downloader.notify.DataWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载管理: 每个进行中的下载一个线程, 每次状态变化都写入 DBController 并在主线程通知观察者。
 * 记录以 entry.id 为准, 传入的 entry 只用来找到记录。
 */
public class DownloadManager {

	private static DownloadManager instance;
	private final Context context;
	private final DBController db;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Cache of records by id, filled from the database on lookup. These are the same objects the
	 * tasks mutate, so a lookup sees live progress.
	 */
	private final HashMap<String, DownloadEntry> entries = new HashMap<String, DownloadEntry>();
	/**
	 * An id is present only from start until onFinish. A key here therefore means a thread is
	 * running, and it is how duplicate starts are refused.
	 */
	private final HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	/**
	 * update iterates over a copy of this list, so a watcher may add or remove watchers from
	 * inside notifyUpdate.
	 */
	private final List<DataWatcher> observers = new ArrayList<DataWatcher>();

	private DownloadManager(Context context) {
		this.context = context;
		db = DBController.getInstance(context);
		// 上个进程里没停下的下载, 现在没有线程在跑, 记为暂停以便继续
		for (DownloadEntry entry : db.queryAll()) {
			switch (entry.status) {
			case waiting:
			case connecting:
			case downloading:
			case pauseding:
			case resumed:
				entry.status = DownloadStatus.paused;
				// Persisted so that later queries and the UI see paused rather than a state no
				// thread will advance.
				db.newOrUpdate(entry);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 以应用的 Context 为准; 换了 Application 才新建。
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DownloadManager(appContext);
		}
		return instance;
	}

	/**
	 * 从头下载 entry.url: waiting → connecting → downloading → completed (或 error)。
	 */
	public synchronized void add(DownloadEntry entry) {
		// With a running task for the id, add is a no-op and the caller's entry is left untouched.
		if (tasks.containsKey(entry.id))
			return;
		// A fresh start resets the lengths. The task gets resume=false, so it starts at offset 0
		// and overwrites the file.
		entry.progress = 0;
		entry.currentLength = 0;
		entry.totalLength = 0;
		entry.status = DownloadStatus.waiting;
		// The caller's object becomes the record and replaces any cached one for this id.
		entries.put(entry.id, entry);
		start(entry, false);
	}

	/**
	 * 进行中的下载先为 pauseding, 线程停下后为 paused; 没有线程时直接为 paused。
	 */
	public synchronized void pause(DownloadEntry entry) {
		DownloadTask task = tasks.get(entry.id);
		if (task != null) {
			// paused is volatile. The worker sees it before its next read and stops, and
			// onProgress ignores further reports, so pauseding is not overwritten by downloading.
			task.paused = true;
			task.entry.status = DownloadStatus.pauseding;
			update(task.entry);
		} else {
			// Without a thread, only a known, unfinished record changes; an unknown id or a
			// completed download is left as it is.
			DownloadEntry record = queryDownloadEntry(entry.id);
			if (record == null || record.status == DownloadStatus.completed)
				return;
			record.status = DownloadStatus.paused;
			update(record);
		}
	}

	/**
	 * 从已写入文件的字节继续: resumed → connecting → downloading → completed (或 error)。
	 */
	public synchronized void resume(DownloadEntry entry) {
		if (tasks.containsKey(entry.id))
			return;
		DownloadEntry record = queryDownloadEntry(entry.id);
		// An id unknown to both memory and database takes the caller's entry as it is, keeping its
		// lengths.
		if (record == null) {
			record = entry;
			entries.put(record.id, record);
		}
		// The task takes its starting offset from the file on disk, not from currentLength.
		record.status = DownloadStatus.resumed;
		start(record, true);
	}

	public synchronized DownloadEntry queryDownloadEntry(String id) {
		DownloadEntry entry = entries.get(id);
		if (entry == null) {
			entry = db.queryById(id);
			if (entry != null)
				entries.put(id, entry);
		}
		return entry;
	}

	/**
	 * 删除记录, deleteFile 为 true 时同时删除下载的文件。
	 */
	public synchronized void deleteDownloadEntry(boolean deleteFile, String id) {
		DownloadEntry entry = queryDownloadEntry(id);
		// Removed from the cache and the database whatever its status.
		entries.remove(id);
		db.deleteById(id);
		if (deleteFile && entry != null) {
			DownloadConfig.getConfig().getDownloadFile(entry.url, context).delete();
		}
	}

	public void addObserver(DataWatcher watcher) {
		observers.add(watcher);
	}

	public void removeObserver(DataWatcher watcher) {
		observers.remove(watcher);
	}

	/**
	 * The task is registered before its thread starts, so an add or resume arriving meanwhile is
	 * refused. update publishes waiting or resumed first.
	 */
	private void start(DownloadEntry entry, boolean resume) {
		DownloadTask task = new DownloadTask(this, entry,
				DownloadConfig.getConfig().getDownloadFile(entry.url, context), resume);
		tasks.put(entry.id, task);
		update(entry);
		new Thread(task, "download-" + entry.id).start();
	}

	/**
	 * 下载线程报告 connecting/downloading 和长度; 已要求暂停后不再改状态。
	 */
	synchronized void onProgress(DownloadTask task, DownloadStatus status, long current, long total) {
		// After a pause request, reports are dropped so the status stays pauseding until onFinish.
		if (task.paused)
			return;
		setLength(task.entry, current, total);
		task.entry.status = status;
		update(task.entry);
	}

	/**
	 * 下载线程结束: 下完了为 completed, 否则要求过暂停为 paused, 再否则为 error。
	 */
	synchronized void onFinish(DownloadTask task, DownloadStatus status, long current, long total) {
		tasks.remove(task.entry.id);
		setLength(task.entry, current, total);
		// A task stopped by a pause ends with error, which becomes paused here. A completed result
		// is kept even when a pause was requested.
		task.entry.status = (status != DownloadStatus.completed && task.paused) ? DownloadStatus.paused : status;
		update(task.entry);
	}

	private static void setLength(DownloadEntry entry, long current, long total) {
		entry.currentLength = current;
		entry.totalLength = total;
		// For example, 5,242,880 of 10,485,760 bytes gives 50.0. An unknown total (0 or -1) gives
		// 0.
		entry.progress = total > 0 ? current * 100f / total : 0;
	}

	/**
	 * 写入数据库, 并把这一刻的副本交给主线程上的观察者。
	 */
	private void update(DownloadEntry entry) {
		db.newOrUpdate(entry);
		// A snapshot, so observers running later on the main thread see this moment's values and
		// not the worker's later changes.
		final DownloadEntry copy = new DownloadEntry();
		copy.id = entry.id;
		copy.url = entry.url;
		copy.packName = entry.packName;
		copy.name = entry.name;
		copy.status = entry.status;
		copy.progress = entry.progress;
		copy.totalLength = entry.totalLength;
		copy.currentLength = entry.currentLength;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (DataWatcher watcher : new ArrayList<DataWatcher>(observers)) {
					watcher.notifyUpdate(copy);
				}
			}
		});
	}
}
