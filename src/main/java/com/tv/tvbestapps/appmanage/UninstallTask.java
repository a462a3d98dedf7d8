/*
 * Removes a package in the background with shell commands that enable adb and run adb uninstall.
 * If the package is still present afterwards, it opens the system uninstall screen. run reads the
 * icon and label before removal, posts event code 5 at the start and a tip through
 * AppActions.postTip when notify is set. It prints and swallows every exception.
 * AppActions.uninstallAppAsync starts it on its own thread.
 */
package com.tv.tvbestapps.appmanage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.tv.tvbestapps.TVApplication;
import com.tv.tvbestapps.bean.ResultWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import de.greenrobot.event.EventBus;

class UninstallTask implements Runnable {
    /**
     * Used both for package lookups and to start the fallback uninstall screen.
     */
    private final Context context;
    private final String packageName;
    private final boolean notify;

    UninstallTask(Context context, String packageName, boolean notify) {
        this.context = context;
        this.packageName = packageName;
        this.notify = notify;
    }

    @Override
    public void run() {
        try {
            PackageInfo installedInfo = PackageUtils.getPackageInfo(context,
                    packageName);
            // A package that is not installed ends the task with no event.
            if (installedInfo != null) {
                if (notify)
                    EventBus.getDefault().post(
                            new ResultWrapper(5));
                // Icon and label are loaded now because the done tip still needs them after the
                // package is removed.
                Drawable icon = installedInfo.applicationInfo.loadIcon(TVApplication.getInstance().getPackageManager());
                String label = installedInfo.applicationInfo.loadLabel(TVApplication.getInstance().getPackageManager()).toString();
                BufferedReader inErr = null;
                BufferedReader bufferedReader = null;
                StringBuilder content = new StringBuilder();

                // uninstall through adb, on the emulator device if listed, else on the local adb port
                Runtime runtime = Runtime.getRuntime();
                // Each command is waited for so the next step sees its effect; this command's
                // output is not read.
                Process process = runtime.exec("setprop persist.service.adb.enable 1");
                process.waitFor();

                // The stdout and stderr of adb devices are joined into one string, which is used
                // only for the device-name check below.
                process = runtime.exec("adb devices");
                process.waitFor();
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                inErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    content.append(line);
                }
                while ((line = inErr.readLine()) != null) {
                    content.append(line);
                }
                String cmd = "";
                if (content.toString().indexOf("emulator-5554") >= 0) {
                    cmd = "adb -s emulator-5554 uninstall " + packageName;
                    process = Runtime.getRuntime().exec(cmd);
                    process.waitFor();
                } else {
                    runtime = Runtime.getRuntime();
                    process = runtime.exec("adb connect 127.0.0.1");
                    process.waitFor();
                    cmd = "adb -s 127.0.0.1:5555 uninstall "
                            + packageName;
                    process = Runtime.getRuntime().exec(
                            cmd);
                    process.waitFor();
                }
                // The tip is posted whether or not adb removed the package; the check below
                // decides the fallback.
                if (notify)
                    AppActions.postTip(icon, label+"已卸载");

                // still installed: fall back to the system uninstall dialog
                if (PackageUtils.getPackageInfo(context, packageName) != null) {
                    // Reaching here means the package survived adb, so the user is asked through
                    // ACTION_DELETE; NEW_TASK is needed because the application context is not an
                    // Activity.
                    Uri packageURI = Uri.parse("package:" + packageName);
                    Intent uninstallIntent = new Intent();
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uninstallIntent.setAction(Intent.ACTION_DELETE);
                    uninstallIntent.setData(packageURI);
                    context.getApplicationContext().startActivity(uninstallIntent);
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed exec, is printed and ends the task silently.
            e.printStackTrace();
        }
    }
}
