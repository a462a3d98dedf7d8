/*
 * Forwards download-manager events to RequiredListActivity.updateStatus, keyed by the entry's
 * package name. For waiting, downloading, paused, pauseding and resumed, it passes the entry's
 * progress cast to int. For completed, it passes a fixed 100 and then hands the entry to
 * InstallManager.install. Other statuses update nothing, and null entries are ignored entirely.
 */
package com.tv.tvbestapps.ui;

import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.dangbeimarket.downloader.entities.DownloadStatus;
import com.dangbeimarket.downloader.notify.DataWatcher;
import com.tv.tvbestapps.appmanage.InstallManager;

class DownloadWatcher extends DataWatcher {
    final RequiredListActivity activity;
    DownloadWatcher(RequiredListActivity activity){
        this.activity = activity;
    }
    @Override
    public void notifyUpdate(DownloadEntry entry) {
        if (entry != null) {
            switch (entry.status) {
                case waiting:
                    activity.updateStatus(entry.packName, DownloadStatus.waiting, (int) entry.progress);
                    break;
                case downloading:
                    activity.updateStatus(entry.packName, DownloadStatus.downloading, (int) entry.progress);
                    break;
                case paused:
                    activity.updateStatus(entry.packName, DownloadStatus.paused, (int) entry.progress);
                    break;
                case pauseding:
                    activity.updateStatus(entry.packName, DownloadStatus.pauseding, (int) entry.progress);
                    break;
                case resumed:
                    activity.updateStatus(entry.packName, DownloadStatus.resumed, (int) entry.progress);
                    break;
                case completed:
                    // Progress is fixed at 100 whatever entry.progress holds, and the status
                    // update happens before install is called.
                    activity.updateStatus(entry.packName, DownloadStatus.completed, 100);
                    InstallManager.install(activity, entry);
                    break;
                default:
                    break;
            }
            // Printed for every non-null entry, including statuses that reach the default branch.
            System.out.println("data====" + entry.progress);
        }
    }
}
