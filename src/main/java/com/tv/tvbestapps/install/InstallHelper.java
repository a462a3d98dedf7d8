package com.tv.tvbestapps.install;

import com.tv.tvbestapps.TVApplication;
import com.tv.tvbestapps.appmanage.AppActions;

import java.io.File;

/**
 * Hands a downloaded package to the system installer.
 */
public class InstallHelper {

    public static void install(File file, String packageName, int id) {
        AppActions.installApk(TVApplication.getContext(), file, packageName);
    }
}
