/*
 * Sends one ad statistics request per call on a new background thread, so callers do not wait on
 * the network. The type picks the event path: 0 for a show, 1 for a click, 2 for an install, each
 * with the current ad's id.
 */
package com.calvalix.ratel.va.container;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReportUtils {
    public static void reportData(int type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = "";//请求路径
                // The server base URL can be overridden through the ad.server system property.
                String server = System.getProperty("ad.server", "http://203.0.113.10:8081");
                switch (type){
                    case 0:
                        // The ad is read from GloConstants when the thread runs, not when
                        // reportData is called, so if the index changes in between, the newer ad
                        // is reported.
                        path = server + "/adv/record/show/add/home?advId="+GloConstants.getList().get(GloConstants.getIndex()).getAdid();
                        break;
                    case 1:
                        path = server + "/adv/record/click/add/home?advId="+GloConstants.getList().get(GloConstants.getIndex()).getAdid();
                        break;
                    case 2:
                        path = server + "/adv/record/install/add/home?advId="+GloConstants.getList().get(GloConstants.getIndex()).getAdid();
                        break;

                }
                Log.d("MESSAGE BODY", "开始访问");
                try {
                    // Any other type leaves path empty, so new URL throws MalformedURLException,
                    // an IOException that the catch below prints.
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // Only a 200 response body is read, and it is only logged; other codes are
                    // ignored.
                    if(HttpURLConnection.HTTP_OK == connection.getResponseCode()){
                        InputStream is = connection.getInputStream();    //获取输入流

                        BufferedReader br = new BufferedReader(new InputStreamReader(is));  //读取输入流
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = br.readLine()) != null) {//循环读取
                            sb.append(line);
                        }
                        br.close();
                        final String response = sb.toString();
                        Log.d("上报的结果","上报的  "+type+"结果"+response);
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
