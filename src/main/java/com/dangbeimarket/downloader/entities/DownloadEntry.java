package com.dangbeimarket.downloader.entities;

/**
 * 一条下载记录。id 是应用 id (十进制), progress 是百分比 0..100, totalLength 是整个文件的字节数。
 */
public class DownloadEntry {
	public String id;
	public String url;
	public String packName;
	public String name;
	public DownloadStatus status = DownloadStatus.idle;
	public float progress;
	public long totalLength;
	public long currentLength;

	public DownloadEntry() {
	}
}
