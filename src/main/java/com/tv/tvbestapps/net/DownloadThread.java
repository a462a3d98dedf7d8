/*
 * Downloads one byte range of a URL into a shared local file at the matching offset, so threads
 * with different indexes can fill one file together. Each thread counts its own bytes and marks
 * itself finished. A static flag stops every thread at once.
 */
package com.tv.tvbestapps.net;

import android.util.Log;

import com.tv.tvbestapps.install.InstallConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread {
    private URL url;
    private File file;
    private int index;
    private int blockSize;
    private boolean finished = false;
    private int downloaded = 0;
    /**
     * Shared by all instances. After cancelAll, resumeAll must be called, or new threads write
     * nothing and delete the file.
     */
    private static volatile boolean cancelled = false;
    private static final String TAG = DownloadThread.class.getSimpleName();

    public DownloadThread(URL url, File file, int blockSize, int index) {
        this.url = url;
        this.file = file;
        this.index = index;
        this.blockSize = blockSize;
    }

    public static void cancelAll() {
        cancelled = true;
    }

    public static void resumeAll() {
        cancelled = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void run() {
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // The index is 1-based and ranges are inclusive: blockSize 1000 with index 2 gives
            // bytes 1000-1999. Positions are ints, so blockSize*index must stay within int range.
            int startPos = blockSize * (index - 1);
            int endPos = blockSize * index - 1;
            conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            byte[] buff = new byte[20 * 1024];
            bis = new BufferedInputStream(conn.getInputStream());
            raf = new RandomAccessFile(file, "rw");
            // When external storage is not mounted or not writable, the file is made readable by
            // all users, not only the owner.
            if (!InstallConfig.externalMounted || !InstallConfig.externalWritable) {
                if (!file.setReadable(true, false)) {
                    Log.w(TAG, "unable to make file readable: " + file.getPath());
                }
            }
            raf.seek(startPos);
            int length;
            // The read comes before the cancel check, so one last chunk may be read after
            // cancelAll, but it is not written.
            while ((length = bis.read(buff, 0, buff.length)) != -1 && !cancelled) {
                raf.write(buff, 0, length);
                downloaded = downloaded + length;
                try {
                    // Pauses 10 ms per chunk, which caps the speed. An interrupt is only logged,
                    // and the download continues.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (cancelled) {
                // Deletes the whole shared file, including ranges written by other threads.
                file.delete();
            }
            // Set even after a cancel, but not when an IOException ends the download.
            finished = true;
            Log.d(TAG, "current thread task has finished,all size:" + downloaded);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
