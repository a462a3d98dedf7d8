/*
 * Turns a download entry into an install request: the entry's URL is resolved to its downloaded
 * file, which is passed with the package name and numeric id to InstallHelper. install and
 * installWithFlags share the class lock, so callers going through them are serialized.
 */
package com.tv.tvbestapps.appmanage;

import android.content.Context;

import com.dangbeimarket.downloader.DownloadConfig;
import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.tv.tvbestapps.bean.InstallData;
import com.tv.tvbestapps.install.InstallHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstallManager {

    private static List<String> pendingPackages = new ArrayList<String>();

    public static int STATUS_WAITING = 1;
    public static int STATUS_RUNNING = 2;
    public static int STATUS_DONE = 3;
    /** 安装队列 */
    private static List<InstallData> installQueue = new ArrayList<InstallData>();

    public static synchronized void install(Context appContext, DownloadEntry entry) {
        installWithFlags(appContext, entry, false, false);
    }

    public static synchronized void installWithFlags(Context appContext, DownloadEntry entry, boolean isClearLastResult, boolean isSlentInstall) {
        // When getDownloadFile returns null, no install is attempted and nothing is reported.
        File file = DownloadConfig.getConfig().getDownloadFile(entry.url, appContext);
        if (file != null) {
            // entry.id must be a decimal integer string, or parseInt throws NumberFormatException
            // to the caller.
            installFile(appContext, entry.packName, file, Integer.parseInt(entry.id), isSlentInstall);
        }
    }

    /**
     * This method is not synchronized, so direct callers skip the class lock taken by install.
     */
    public static void installFile(Context appContext, String packageName, File file, int id, boolean isSlentInstall) {
        InstallHelper.install(file, packageName, id);
    }

}
