package com.dangbeimarket.downloader.entities;

/**
 * 下载任务的状态。pauseding: 已要求暂停, 传输尚未停下; resumed: 已要求继续, 尚未重新连接。
 */
public enum DownloadStatus {
	idle, waiting, connecting, downloading, paused, pauseding, resumed, cancelled, completed, error
}
