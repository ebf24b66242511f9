/*
 * Listens for package install and removal broadcasts, and reports an install event when the added
 * package is the one the current ad offers; removals are only logged.
 */
package com.calvalix.ratel.va.container.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvalix.ratel.va.container.GloConstants;
import com.calvalix.ratel.va.container.ReportUtils;

public class InstallBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("DZH MESSAGE", "安装了 :");
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // For package broadcasts the intent data is a package: URI, whose scheme-specific part
            // is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.i("DZH MESSAGE", "安装了 :" + packageName + " 全部为"+GloConstants.getList().get(GloConstants.getIndex()).getPackagename());
            if (GloConstants.getList().get(GloConstants.getIndex()).getPackagename().equals(packageName)) {
                ReportUtils.reportData(2);
            }
        }
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Log.i("DZH MESSAGE", "卸载了 :" + intent.getData().getSchemeSpecificPart());
        }
    }
}
