/*
 * Holds the folder under external storage where downloaded APK files go.
 */
package com.lody.virtual.helper.utils;

import android.os.Environment;

public class FileUtils {
    //下载的apk存放的目录
    public static String downloadApkPath = Environment.getExternalStorageDirectory() + "/download/";
}
