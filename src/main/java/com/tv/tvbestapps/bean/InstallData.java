package com.tv.tvbestapps.bean;

/**
 * 安装队列 (InstallManager.installQueue) 中的一项。
 */
public class InstallData {
}
