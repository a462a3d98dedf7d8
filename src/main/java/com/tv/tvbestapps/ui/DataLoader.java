package com.tv.tvbestapps.ui;

import com.tv.tvbestapps.appmanage.AdbUtil;
import com.tv.tvbestapps.install.InstallConfig;

class DataLoader implements Runnable {
    final MainActivity activity;
    DataLoader(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        // Saves the result of AdbUtil.installApk() as the global forceSilent flag.
        InstallConfig.forceSilent = AdbUtil.installApk();
    }
}
