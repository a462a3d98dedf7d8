/*
 * Checks whether the DCIM folder on external storage can be written to, by creating and deleting a
 * probe file in it.
 */
package com.tv.tvbestapps.appmanage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 存储管理
 */
public class StorageUtil {

    /**
     * 判断是否可写到DCIM
     *
     * @return
     */
    public static boolean isDcimWritable() {
        boolean writable = false;
        String root = Environment.getExternalStorageDirectory().toString();
        String dcimPath = root + "/DCIM";
        File dcimDir = new File(dcimPath);
        // A missing DCIM folder is created first, and if that fails the result stays false.
        if (dcimDir.isDirectory() || dcimDir.mkdirs()) {
            File probeFile = new File(dcimPath, ".probe");
            try {
                // Any leftover probe is removed, so createNewFile can report a fresh create.
                if (probeFile.exists())
                    probeFile.delete();
                // Only a successful create counts as writable, and an IOException leaves the
                // result false.
                if (probeFile.createNewFile()) {
                    probeFile.delete();
                    writable = true;
                }
            } catch (IOException e) {
            }
        }

        return writable;
    }
}
