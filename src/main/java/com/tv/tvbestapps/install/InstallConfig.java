package com.tv.tvbestapps.install;

/**
 * Install settings, set once per process by MainActivity.initStorage and ui.AdbProbe.
 */
public class InstallConfig {
    /** 安装包目录; null 表示本进程还未初始化 */
    public static String apkDir;
    /** 外部存储已挂载 */
    public static boolean externalMounted;
    /** 外部存储可写 (安装包放在外部存储) */
    public static boolean externalWritable;
    /** 没有安装界面, 卸载走静默方式 */
    public static boolean silentEnabled;
    /** 没有安装界面, 允许静默安装 */
    public static boolean silentAllowed;
    /** adb 探测的结果: 可以通过 adb 静默安装 */
    public static boolean forceSilent;
}
