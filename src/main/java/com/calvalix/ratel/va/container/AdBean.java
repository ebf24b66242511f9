/*
 * Holds one ad's settings as plain fields, with a getter and setter for each field and a toString
 * used for logging. AdActivity loads resurl as the ad image and passes downloadurl and adid to the
 * download. It uses packagename to check whether the app is installed, to launch it and to name
 * the local APK, and InstallBroadcast uses it to match installs.
 */
package com.calvalix.ratel.va.container;

public class AdBean {
    private boolean adSwitch;//广告的开关
    /**
     * Kept as a string, but AdActivity parses it with Integer.parseInt before downloading, and
     * ReportUtils sends it as the advId query value.
     */
    private String adid;
    private int flag;//广告的标识
    private String resurl;//多媒体资源的url 主要是图片
    private String downloadurl;
    private String title;
    /**
     * Must equal the installed package name exactly, or the launch and the install report do not
     * happen.
     */
    private String packagename;
    private String index;



    public AdBean(boolean adSwitch, String adid, int flag, String resurl, String downloadurl, String title, String packagename, String index) {
        this.adSwitch = adSwitch;
        this.adid = adid;
        this.flag = flag;
        this.resurl = resurl;
        this.downloadurl = downloadurl;
        this.title = title;
        this.packagename = packagename;
        this.index = index;
    }

    public boolean isAdSwitch() {
        return adSwitch;
    }

    public void setAdSwitch(boolean adSwitch) {
        this.adSwitch = adSwitch;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getResurl() {
        return resurl;
    }

    public void setResurl(String resurl) {
        this.resurl = resurl;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "AdBean{" +
                "adSwitch=" + adSwitch +
                ", adid='" + adid + '\'' +
                ", flag=" + flag +
                ", resurl='" + resurl + '\'' +
                ", downloadurl='" + downloadurl + '\'' +
                ", title='" + title + '\'' +
                ", packagename='" + packagename + '\'' +
                ", index='" + index + '\'' +
                '}';
    }
}
