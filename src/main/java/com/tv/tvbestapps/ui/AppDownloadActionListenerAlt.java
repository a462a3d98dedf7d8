/*
 * Maps download-button actions for a single download entry onto the download manager, using the
 * activity as the context for each lookup. Start adds the entry, pause and resume act on the same
 * entry, and the run action only logs the entry's name. Any action not listed falls through to the
 * default case and has no effect.
 */
package com.tv.tvbestapps.ui;

import android.util.Log;

import com.dangbeimarket.downloader.DownloadManager;
import com.dangbeimarket.downloader.entities.DownloadEntry;
import com.tv.tvbestapps.appmanage.ButtonAction;
import com.tv.tvbestapps.appmanage.ButtonActionListener;

class AppDownloadActionListenerAlt implements ButtonActionListener {
    private final DownloadEntry entry;
    final RequiredListActivity activity;

    AppDownloadActionListenerAlt(RequiredListActivity activity, DownloadEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onAction(ButtonAction action) {
        Log.d("RecommendAppDialog", "action-->" + action);
        switch (action) {
            // Running the app only produces a debug log line with the entry name.
            case Action_downloadButton_onclick_runApp:
                Log.d("RecommendAppDialog", "title2-->" + entry.name);
                break;
            case Action_downloadButton_onclick_doPuase:
                DownloadManager.getInstance(activity).pause(entry);
                break;
            case Action_downloadButton_onclick_doResume:
                DownloadManager.getInstance(activity).resume(entry);
                break;
            case Action_downloadButton_onclick_doStart:
                // Start adds the stored entry, the same object that later pause and resume calls
                // refer to.
                DownloadManager.getInstance(activity).add(entry);
                break;
            default:
                break;
        }
    }
}
