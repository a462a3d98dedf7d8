/*
 * Asks a local helper to start adbd, then installs a.apk through the adb command line and reports
 * success from adb's output. installApk calls startAdbd first, so the helper on port 8090 is
 * signalled before each install attempt.
 */
package com.tv.tvbestapps.appmanage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class AdbUtil {

    public static boolean installApk() {
        BufferedReader resultReader = null;
        BufferedReader errorReader = null;
        try {
            startAdbd();
            // The -r flag lets adb replace an already installed package, and a.apk is resolved
            // against the process's working directory.
            String command = "adb install -r a.apk";
            Process pro = Runtime.getRuntime().exec(command);
            // Blocks until adb exits, and only then are both output streams read.
            pro.waitFor();
            String line = null;
            resultReader = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(pro.getErrorStream()));
            StringBuilder resultBuilder = new StringBuilder();
            while ((line = resultReader.readLine()) != null) {
                resultBuilder.append(line);
            }
            StringBuilder errorBuilder = new StringBuilder();
            while ((line = errorReader.readLine()) != null) {
                errorBuilder.append(line);
            }
            // Success is judged from stderr alone: the result is true when stderr is non-empty and
            // mentions a.apk, while the collected stdout is never consulted.
            if (errorBuilder.length() > 0 && errorBuilder.indexOf("a.apk") >= 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception, or when the error output lacks a.apk.
        return false;
    }

    /**
     * Sends "start adbd" to a local listener on port 8090 and waits at most 500 ms to connect. On
     * failure it logs; the socket is closed either way.
     */
    public static void startAdbd() {
        Socket sock = null;
        try {
            sock = new Socket();
            sock.connect(new InetSocketAddress("127.0.0.1", 8090), 500);
            OutputStream os = sock.getOutputStream();
            os.write("start adbd".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sock.close();
        } catch (Exception e2) {

        }
    }
}
