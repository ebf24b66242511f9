/*
 * Shows a full-screen ad taken from the shared GloConstants list at the shared index, and reports
 * a show event when it is created and a click event when a download starts. A one-second timer
 * counts down on the close button and then lets that button finish the activity. Tapping the image
 * launches the ad's app if it is installed, installs an APK already in the download folder, or
 * starts one download. Closing posts "adclose" on the default EventBus.
 */
package com.calvalix.ratel.va.container;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lody.virtual.helper.utils.FileUtils;
import com.calvalix.ratel.va.container.utils.PackageUtils;

import io.virtualapp.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AdActivity extends AppCompatActivity  {
    private Button close;
    private LinearLayout preLayout;
    private Timer timer;
    private ImageView imageView;
    /**
     * The timer fires at once and then every second, so the button shows 3, 2, 1, 0, and on the
     * fifth tick, about four seconds in, it shows X.
     */
    private int time = 4;//记录秒数
    private AdBean bean;
    /**
     * Set once a download starts, so repeated taps in this activity do not start another; nothing
     * here resets it.
     */
    private boolean isDownloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        //先发
        ReportUtils.reportData(0);
        //获取广告数据
        bean = GloConstants.getList().get(GloConstants.getIndex());
        LogUtils.d("广告数据为"+bean.toString());
        initView();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whichever way the ad was closed.
        EventBus.getDefault().post("adclose");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the ad can only be left through the top bar or through the close
        // button after the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        imageView = findViewById(R.id.ad_icon);
        preLayout = findViewById(R.id.ad_topbar_back);
        close = findViewById(R.id.ad_topbar_back_close);
        timer = new Timer();
        //做一个定时处理
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so button updates are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 0) {
                            time--;
                            close.setText(time + "");
                        } else {
                            close.setText("X");
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    timer.cancel();
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);

        // The top bar closes the ad at any time, without waiting for the countdown.
        preLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                finish();
            }
        });

        Glide.with(this).load(bean.getResurl()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("点击了下载安装"+bean.getPackagename()+bean.getDownloadurl());
                //如果是已经安装,就打开
                if (PackageUtils.checkAppInstalled(AdActivity.this,bean.getPackagename())){
                    Intent intent = getPackageManager().getLaunchIntentForPackage(bean.getPackagename());
                    startActivity(intent);
                    return;
                }
                //先判断本地是否是已经下载过
                File file = new File(FileUtils.downloadApkPath + bean.getPackagename() + ".apk");
                // The local APK is named after the package, so a file from an earlier download of
                // the same package is installed instead of being downloaded again.
                if (file.exists()) {
                    //文件存在，就开始安装
                    PackageUtils.installApk(VApp.getApp(), file);
                } else {
                    if (!isDownloading) {
                        //先上报
                        ReportUtils.reportData(1);
                        //文件不存在,就开启下载
                        Toast.makeText(AdActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                        // adid must be a decimal integer string, or parseInt throws before
                        // isDownloading is set.
                        PackageUtils.download(bean.getDownloadurl(), Integer.parseInt(bean.getAdid()), bean.getPackagename());
                        isDownloading = true;
                    }
                }
            }
        });
    }

}
