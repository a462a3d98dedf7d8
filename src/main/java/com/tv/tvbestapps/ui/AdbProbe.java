/*
 * Runnable that stores the boolean result of AdbUtil.installApk in the shared
 * InstallConfig.forceSilent flag, on whichever thread runs it.
 */
package com.tv.tvbestapps.ui;

import com.tv.tvbestapps.appmanage.AdbUtil;
import com.tv.tvbestapps.install.InstallConfig;

class AdbProbe implements Runnable {
    final MainActivity activity;
    AdbProbe(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        InstallConfig.forceSilent = AdbUtil.installApk();
    }
}
