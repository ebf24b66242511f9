/*
 * Keeps the running Application instance in a static field for code that has no Context of its
 * own. On creation it registers an InstallBroadcast receiver for package added and removed events.
 */
package com.calvalix.ratel.va.container;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvalix.ratel.va.container.broadcast.InstallBroadcast;

public class VApp extends Application {
    private static VApp app;

    /**
     * Returns null until onCreate has run.
     */
    public static VApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        //监听安装和卸载
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so a filter without this scheme would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(new InstallBroadcast(), filter);
    }
}
