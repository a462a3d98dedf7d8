/*
 * Runs on its own thread for one download. It reports connecting and then downloading through
 * onProgress, streams the response into the file, and stops early once paused is set. On every
 * path, finally closes the streams and calls onFinish with completed or error and the last byte
 * counts.
 */
package com.dangbeimarket.downloader;

import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.tv.tvbestapps.install.InstallConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载的线程体: 把 entry.url 写入 file; resume 时带 Range 从文件已有的字节继续。
 * paused 置位后读完当前这块就停。
 */
class DownloadTask implements Runnable {
	final DownloadManager manager;
	final DownloadEntry entry;
	private final File file;
	private final boolean resume;
	volatile boolean paused;

	DownloadTask(DownloadManager manager, DownloadEntry entry, File file, boolean resume) {
		this.manager = manager;
		this.entry = entry;
		this.file = file;
		this.resume = resume;
	}

	@Override
	public void run() {
		// The offset is the bytes already on disk. For example, a 3,000,000-byte partial file asks
		// for Range bytes=3000000-.
		long current = resume && file.exists() ? file.length() : 0;
		long total = entry.totalLength;
		DownloadStatus result = DownloadStatus.error;
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// 文件已经完整 (暂停恰在最后一块之后), 不必再连接
			if (current > 0 && current == total) {
				result = DownloadStatus.completed;
				return;
			}
			// Sent with the old counts, so the UI keeps showing the earlier progress while
			// connecting.
			manager.onProgress(this, DownloadStatus.connecting, current, total);
			conn = (HttpURLConnection) new URL(entry.url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (current > 0) {
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器不支持断点时从头下载
				current = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for " + entry.url);
			}
			int length = conn.getContentLength();
			// On a 206, Content-Length counts only the remaining bytes, so the offset is added:
			// 3,000,000 + 7,000,000 = 10,000,000. -1 marks an unknown length.
			total = length < 0 ? -1 : current + length;
			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			// Appends only when the server honoured Range. After a 200, current is 0, so the file
			// is truncated.
			out = new FileOutputStream(file, current > 0);
			// 在缓存目录时让安装程序也能读到 (同 DownloadThread)
			if (!InstallConfig.externalMounted || !InstallConfig.externalWritable) {
				file.setReadable(true, false);
			}
			manager.onProgress(this, DownloadStatus.downloading, current, total);
			byte[] buff = new byte[8 * 1024];
			// Starts at the current share, so the first report comes at the next whole-percent
			// change.
			int percent = total > 0 ? (int) (current * 100 / total) : 0;
			int len;
			// paused is checked before each read, so a pause takes effect after the current 8 KB
			// block is written.
			while (!paused && (len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
				current += len;
				// 百分比变了才报告
				if (total > 0 && (int) (current * 100 / total) != percent) {
					percent = (int) (current * 100 / total);
					manager.onProgress(this, DownloadStatus.downloading, current, total);
				}
			}
			if (!paused) {
				// 长度不明时以读到的为准; 连接提前断开则为 error
				if (total < 0)
					total = current;
				// A paused task leaves result as error, which onFinish turns into paused.
				result = current == total ? DownloadStatus.completed : DownloadStatus.error;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();
			// Reached on every path, including the early return for an already full file and any
			// IOException.
			manager.onFinish(this, result, current, total);
		}
	}
}
