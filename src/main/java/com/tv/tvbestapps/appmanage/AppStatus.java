package com.tv.tvbestapps.appmanage;

/**
 * getAppStatus never returns need_download, need_update or downloadTask_error. Error records come
 * back as idle.
 */
public enum AppStatus {

	AppStatus_unknow,/*未知状态*/
	AppStatus_need_download,/*需要下载状态*/
	AppStatus_need_update,/*需要更新的状态*/
	AppStatus_installed,/*已安装状态*/
	AppStatus_downloadTask_downloaded,/*已下载状态*/
	AppStatus_downloadTask_pause,/*可恢复状态*/
	AppStatus_downloadTask_pauseing,/*暂停中状态*/
	AppStatus_downloadTask_resume,/*下载中状态*/
	AppStatus_downloadTask_cancel,/*取消状态*/
	AppStatus_downloadTask_idle,/*未下载状态*/	
	AppStatus_downloadTask_error,/*错误状态*/
	AppStatus_downloadTask_wait,/*等待下载状态*/
	AppStatus_downloadTask_downloading,/*下载状态*/
	AppStatus_downloadTask_connecting;/*连接中状态*/
	
	
	
}
