/*
 * Checks whether a package is installed, opens the system installer on an APK file, and downloads
 * an APK on a background thread. A download goes into the shared download folder and is then
 * handed to that installer, using the static Application as its context.
 */
package com.calvalix.ratel.va.container.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.calvalix.ratel.va.container.VApp;
import com.lody.virtual.helper.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PackageUtils {
    /**
     * Any package the manager can describe counts as installed, and only NameNotFoundException
     * maps to false.
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type on a file URI is what lets the system pick an installer for this
        // intent.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a non-Activity context, such as the
        // Application used after a download.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void download(String url, int id, String packageName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name depends only on the package, so each package has a single target file,
                // for example com.example.app101.apk.
                File file = new File(FileUtils.downloadApkPath + packageName + ".apk");
                //先下到临时文件,下完再改名,文件存在就是完整的
                File tmp = new File(file.getPath() + ".tmp");
                file.getParentFile().mkdirs();
                try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    for (int len; (len = is.read(buffer)) != -1; ) {
                        os.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    // The partial temp file is removed, so a failed download leaves no file
                    // behind; the id is used only in this log line.
                    tmp.delete();
                    Log.e("PackageUtils", "下载失败 " + id + " " + url, e);
                    return;
                }
                tmp.renameTo(file);
                // This runs on the download thread with the static Application, because the caller
                // passes no context.
                installApk(VApp.getApp(), file);
            }
        }).start();
    }
}
