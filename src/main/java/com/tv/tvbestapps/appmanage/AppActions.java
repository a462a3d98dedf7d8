/*
 * Runs install and uninstall for this app's package handling, and posts user tips. An install
 * hands an APK file to the system installer through a view intent. deleteApp chooses between two
 * uninstall paths using InstallConfig.silentEnabled: a background UninstallTask on a new thread,
 * or the system uninstall screen. Tips go out on the default EventBus inside a ResultWrapper with
 * code 6.
 */
package com.tv.tvbestapps.appmanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.tv.tvbestapps.bean.EventDataTip;
import com.tv.tvbestapps.bean.ResultWrapper;
import com.tv.tvbestapps.install.InstallConfig;

import java.io.File;

import de.greenrobot.event.EventBus;

public class AppActions {

    /**
     * Two rows of three strings each, in the order the inner comment gives; the second row is the
     * same text in traditional characters.
     */
    public static String[][] progressTexts = {
            // uninstalling, uninstalled, uninstalling (please wait)
            new String[]{"正在卸载", "已卸载", "正在卸载，请稍候"},
            new String[]{"正在卸載", "已卸載", "正在卸載，請稍候"}};
    private static String tag="in-1";
    private static boolean debugFlag=false;


    /**
     * 如果存在则覆盖安装应用
     */

    public static void installApkIfExists(Context c, File destApk, String packageName){

        // A missing file is skipped with no feedback, and installApk checks for the file again.
        if(destApk.exists()){
            installApk(c,destApk,packageName);
        }

    }



    /**
     * 卸载应用。
     *
     * @param context
     * @param packageName
     */
    public static void uninstallApp(final Context context, final String packageName) {
        // Always passes notify as true, so the task posts its start event and its done tip.
        uninstallAppAsync(context, packageName, true);
    }

    public static void uninstallAppAsync(final Context context, final String packageName,
                                  final boolean notify) {
        // Each call starts a new thread with no queue, so two calls for the same package run at
        // the same time.
        new Thread(new UninstallTask(context, packageName, notify)).start();
    }


    public static void postTip(Drawable icon, String msg) {
        // Code 6 wraps the icon and message in an EventDataTip; UninstallTask sends its done tip
        // through here, while its start event uses code 5.
        EventBus.getDefault().post(new ResultWrapper(
                6, new EventDataTip(
                icon, msg)));
    }

    /**
     * 安装应用。
     *
     * @param context
     * @param destApk
     */
    public static void installApk(final Context context, File destApk, String packageName) {
        // A null or missing file, or a null context, returns quietly and the caller gets no
        // result.
        if (destApk==null||!destApk.exists()) {
            return;
        }
        if (context==null) {
            return;

        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a file URI for the APK; NEW_TASK is needed because the context may not be an
        // Activity.
        Uri uri=Uri.fromFile(destApk);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        if(context !=null)
            context.startActivity(intent);
    }

    /**
     * 卸载程序
     * @param context
     * @param packageName 包名
     */
    public static void deleteApp(Context context,String packageName) {
        // In silent mode the removal runs in the background with no prompt; otherwise the system
        // asks the user to confirm.
        if (InstallConfig.silentEnabled) {
            uninstallApp(context, packageName);
        } else {
            Uri packageURI = Uri.parse("package:"+packageName);
            Intent uninstallIntent = new Intent();
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uninstallIntent.setAction(Intent.ACTION_DELETE);
            uninstallIntent.setData(packageURI);
            // Starting from the application context requires the NEW_TASK flag set above.
            context.getApplicationContext().startActivity(uninstallIntent);
        }

    }

}
