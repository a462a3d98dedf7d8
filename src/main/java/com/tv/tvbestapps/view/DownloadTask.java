/*
 * Downloads an APK with several threads from a pool thread and then installs it. run reads the
 * content length, splits it into threadCount blocks and starts one DownloadThread per block on the
 * same file. It then polls the threads every 10 ms, summing their downloaded bytes into messages
 * for the dialog's progressHandler. When all threads report finished it installs the file and
 * posts a download-count report. The normal exit, the early exit and the caught exceptions all
 * clear dialog.downloading and call ThreadUtil.shutdown.
 */
package com.tv.tvbestapps.view;

import android.os.Message;

import com.tv.tvbestapps.appmanage.AppActions;
import com.tv.tvbestapps.appmanage.ThreadUtil;
import com.tv.tvbestapps.net.DownloadThread;
import com.tv.tvbestapps.net.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class DownloadTask implements Runnable {
	private String url;
	private int threadCount;
	private String savePath;
	private int blockSize;
	private String pkg;
	private String appId;

	final RecommendDetailDialog dialog;

	/**
	 * 构造方法
	 * 
	 * @param url
	 *            下载路径
	 * @param threadCount
	 *            线程数
	 * @param savePath
	 *            文件保存路径
	 * @param pkg
	 *            包名
	 * @param appId
	 *            应用id
	 */
	public DownloadTask(RecommendDetailDialog dialog, String url, int threadCount, String savePath, String pkg, String appId) {
		this.dialog = dialog;
		this.url = url;
		this.threadCount = threadCount;
		this.savePath = savePath;
		this.pkg = pkg;
		this.appId = appId;
	}

	@Override
	public void run() {
		DownloadThread[] threads = new DownloadThread[threadCount];
		try {
			URL url = new URL(this.url);
			URLConnection conn = url.openConnection();
			// Connecting and reading each time out after 20 seconds.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			int fileSize = conn.getContentLength();
			// getContentLength returns -1 when the length is unknown, and the work cannot be split
			// without a size, so the task gives up.
			if (fileSize <= 0) {
				dialog.downloading = false;
				ThreadUtil.shutdown();
				return;
			}
			// Ceiling division so the blocks cover the whole file: 1003 bytes over 5 threads gives
			// 201-byte blocks, and 5 × 201 = 1005 ≥ 1003.
			blockSize = (fileSize % threadCount) == 0 ? fileSize / threadCount : fileSize / threadCount + 1;
			File file = new File(savePath);
			for (int i = 0; i < threads.length; i++) {
				// Block numbers passed to each thread are 1-based (i + 1).
				threads[i] = new DownloadThread(url, file, blockSize, (i + 1));
				threads[i].setName("Thread:" + i);
				threads[i].start();
			}
			boolean finished = false;
			while (!finished) {
				int downloaded = 0;
				// Assumed finished until a thread reports otherwise. The pass that sees every
				// thread finished still sends one last message with the full size.
				finished = true;
				for (int i = 0; i < threads.length; i++) {
					downloaded += threads[i].getDownloaded();
					if (!threads[i].isFinished()) {
						finished = false;
					}
				}
				Message msg = new Message();
				msg.getData().putInt("size", downloaded);
				msg.getData().putInt("fileSize", fileSize);
				dialog.progressHandler.sendMessage(msg);
				Thread.sleep(10);
			}
			if (finished) {
				try {
					Thread.sleep(40);
					// Install and count-report failures are only logged, and downloading is still
					// cleared below.
					AppActions.installApkIfExists(dialog.getContext(), file, pkg);
					HttpUtil.post("http://down.appstore.example/apinew/downnum.php", "type=5&appid=" + appId,
							new DownloadCountCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog.downloading = false;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			dialog.downloading = false;
		} catch (IOException e) {
			e.printStackTrace();
			dialog.downloading = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			dialog.downloading = false;
		}
		ThreadUtil.shutdown();
	}

}
